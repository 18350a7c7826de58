/*
 * Immutable value for one feed row: sixteen fields set once by the constructor, most read through
 * getters (enclosureImage has none). writeToParcel and the Parcel constructor form a pair. The
 * first writes thirteen strings, two ints and a final string; the second reads them back in that
 * same order straight into the main constructor. A field keeps its place only while both lists
 * agree. CREATOR is what the platform calls to rebuild single items and arrays of them.
 */
package com.brasatix.mstar.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One feed entry, or an ad placeholder (empty title) inserted by CustomArticleListAdapter.
 * Travels between screens as a Parcelable in "RssItems" list extras.
 */
public class RssItem implements Parcelable {

    private final String title;
    private final String link;
    private final String description;
    /**
     * Kept exactly as given, for example "Wed, 16 Dec 2026 23:30:00 +0800" in the tests, where it
     * is expected to be reported to Firebase as content_date "2026-12-16".
     */
    private final String pubDate;
    private final String author;
    private final String lead;
    private final String leadCaption;
    private final String content;
    private final String thumb;
    private final String enclosureImage;
    private final String section;
    private final String videoId;
    private final String videoPlatform;
    /**
     * isDefaultImage and viewType are plain ints, written with writeInt and read with readInt in
     * the two slots just before guid. The test helper builds items with 0 and 1.
     */
    private final int isDefaultImage;
    private final int viewType;
    private final String guid;

    public RssItem(String title, String link, String description, String pubDate, String author, String lead,
                   String leadCaption, String content, String thumb, String enclosureImage, String section,
                   String videoId, String videoPlatform, int isDefaultImage, int viewType, String guid) {
        this.title = title;
        this.link = link;
        this.description = description;
        this.pubDate = pubDate;
        this.author = author;
        this.lead = lead;
        this.leadCaption = leadCaption;
        this.content = content;
        this.thumb = thumb;
        this.enclosureImage = enclosureImage;
        this.section = section;
        this.videoId = videoId;
        this.videoPlatform = videoPlatform;
        this.isDefaultImage = isDefaultImage;
        this.viewType = viewType;
        this.guid = guid;
    }

    /**
     * Each readString or readInt call consumes the next value, so argument position here is Parcel
     * order. The two readInt calls must stay the fourteenth and fifteenth arguments to line up
     * with the writeInt calls.
     */
    protected RssItem(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readInt(), in.readInt(), in.readString());
    }

    /**
     * Parcelable needs this public static CREATOR field; newArray lets the platform allocate a
     * typed array when an array of items is unparcelled.
     */
    public static final Creator<RssItem> CREATOR = new Creator<RssItem>() {
        @Override
        public RssItem createFromParcel(Parcel in) {
            return new RssItem(in);
        }

        @Override
        public RssItem[] newArray(int size) {
            return new RssItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. The order of writes below is what the Parcel constructor reads back, so a
     * new field must go in at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(description);
        dest.writeString(pubDate);
        dest.writeString(author);
        dest.writeString(lead);
        dest.writeString(leadCaption);
        dest.writeString(content);
        dest.writeString(thumb);
        dest.writeString(enclosureImage);
        dest.writeString(section);
        dest.writeString(videoId);
        dest.writeString(videoPlatform);
        dest.writeInt(isDefaultImage);
        dest.writeInt(viewType);
        dest.writeString(guid);
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getAuthor() {
        return author;
    }

    public String getLead() {
        return lead;
    }

    public String getLeadCaption() {
        return leadCaption;
    }

    public String getContent() {
        return content;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSection() {
        return section;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoPlatform() {
        return videoPlatform;
    }

    public int getIsDefaultImage() {
        return isDefaultImage;
    }

    public int getViewType() {
        return viewType;
    }

    public String getGuid() {
        return guid;
    }
}
