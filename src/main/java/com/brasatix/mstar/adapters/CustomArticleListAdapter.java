package com.brasatix.mstar.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatix.mstar.AnalyticsUtils;
import com.brasatix.mstar.R;
import com.brasatix.mstar.activity.ArticleActivity;
import com.brasatix.mstar.activity.MainActivityLandscape;
import com.brasatix.mstar.helper.ArticleArrayContainer;
import com.brasatix.mstar.helper.ImageLoader;
import com.brasatix.mstar.helper.Utils;
import com.brasatix.mstar.objects.RssItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Create adapters when display list of articles (both main list and similar articles in article view).
 * Ad slots (DFP or SAS) are inserted between the articles depending on the section.
 */
public class CustomArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each adapter keeps its own lists and section name, which its holders read, so building a
     * second adapter leaves what an earlier one binds and opens unchanged.
     */
    private ArrayList<RssItem> rssItems;
    /**
     * Set only by the landscape constructor and never touched by addAdsSlot, so it keeps one entry
     * per article. It is the fallback for counting and typing rows when rssItems is null, and the
     * list handed over when a landscape click opens MainActivityLandscape.
     */
    private ArrayList<RssItem> allRssItems;
    /**
     * Compared against the section string resources to decide where slots go, which SAS HTML is
     * loaded and how click positions are mapped. It is also written into the analytics event, so
     * it must be non-null whenever rssItems has items.
     */
    private String sectionName;
    /**
     * View type codes. RecyclerView passes them back to onCreateViewHolder, where each maps to a
     * layout and holder class, and they must equal the values RssItem.getViewType returns for
     * article and placeholder items.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_AD_UTAMA_TOP = 3;
    private static final int TYPE_AD_UTAMA_BOT = 4;
    private static final int TYPE_AD_TERKINI = 5;
    private static final int TYPE_AD_HIBURAN = 6;
    private static final int TYPE_AD_BERITA = 7;
    private static final int TYPE_AD_NIAGA = 8;
    private static final int TYPE_AD_SUKAN = 9;
    private static final int TYPE_AD_KOLUMNIS = 10;
    private static final int TYPE_AD_LAINLAIN = 11;
    private static final int TYPE_AD_VIDEO = 12;
    /**
     * Shared by every section; the HTML loaded into a SAS row is chosen by section only at bind
     * time, not by this type.
     */
    private static final int TYPE_AD_SAS = 13;

    /**
     * The row layout for articles. It is also compared with activity_main_landscape and
     * listview_news to choose what the header row inflates.
     */
    private int layoutResID;
    private Context context;

    /**
     * Used only by the outer catch in onBindViewHolder.
     */
    private Logger logger = Logger.getLogger(CustomArticleListAdapter.class.getName());

    /**
     * One loader per adapter, created from the constructor's context and used for every thumbnail
     * this adapter binds.
     */
    private ImageLoader imageLoader;
    /**
     * Also the fallback getItemViewType returns when both lists are null.
     */
    private static final int TYPE_HEADER = 0;

    /**
     * Constructor for CustomArticleListAdapter
     *
     * @param context current portrait view activity
     * @param layoutResID layout file ID for each list item display
     * @param rssItems ArrayList containing list of articles
     * @param sectionName current section name
     */
    public CustomArticleListAdapter(Context context, int layoutResID, ArrayList<RssItem> rssItems, String sectionName, Boolean dfpadEnabled, Boolean sasadEnabled) {
        // This constructor leaves allRssItems null.
        this.context = context;
        // The caller's list object itself is kept, so the placeholders addAdsSlot inserts below
        // also appear in the caller's list and in any other adapter given it.
        this.rssItems = rssItems;
        this.layoutResID = layoutResID;
        imageLoader = new ImageLoader(context);
        this.sectionName = sectionName;

        // Must run last, because it reads context, sectionName and rssItems, all of which are
        // assigned above.
        addAdsSlot(dfpadEnabled, sasadEnabled);

    }

    /**
     * Constructor for CustomArticleListAdapter.
     * This method used for adapter that handle landcape view activity
     *
     * @param context current landscape view activity
     * @param layoutResID layout file ID for each list item display
     * @param rssItems ArrayList containing list of visible articles, using ads in between logic
     * @param sectionName current section name
     * @param allRssItems ArrayList containing list of all articles from server
     */
    public CustomArticleListAdapter(Context context, int layoutResID, ArrayList<RssItem> rssItems, String sectionName, ArrayList<RssItem> allRssItems, Boolean dfpadEnabled, Boolean sasadEnabled) {
        this.context = context;
        this.rssItems = rssItems;
        // Only rssItems receives ad placeholders; this list keeps plain article indexes, which is
        // why landscape clicks map row positions back before using it.
        this.allRssItems = allRssItems;
        this.layoutResID = layoutResID;
        imageLoader = new ImageLoader(context);
        this.sectionName = sectionName;

        // Slots are inserted into rssItems only; with rssItems null nothing is inserted and rows
        // come from allRssItems.
        addAdsSlot(dfpadEnabled, sasadEnabled);

    }

    /**
     * Position 0 is always the header and position size() is always the footer. Every other row
     * takes its type from its RssItem, so ad placeholders report their slot type. allRssItems is
     * consulted only when rssItems is null.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        if (isPositionFooter(position))
            return TYPE_FOOTER;

        if (rssItems != null) {
            // Positions here run from 1 to size minus 1, so the item at index 0 never reports its
            // own type; it always binds as the header.
            return rssItems.get(position).getViewType();
        } else if (allRssItems != null) {
            return allRssItems.get(position).getViewType();
        }

        // With both lists null getItemCount is 0, so this return is only a fallback.
        return TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder recyclerViewholder = null;

        // Inflation errors are swallowed. The method returns null when parent is null, when
        // viewType matches no branch, or when an inflate call throws.
        try {
            if (parent != null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                // Header layout choice: the landscape main layout is reused as is, listview_news
                // lists get header_story on top, and any other layout is used for the header too.
                // Example: a list built with listview_news shows header_story at position 0 and
                // listview_news rows after it.
                if (viewType == TYPE_HEADER) {
                    if (layoutResID == R.layout.activity_main_landscape) {
                        itemView = inflater.inflate(layoutResID, parent, false);
                        recyclerViewholder = new RssItemHolder(itemView);
                    } else {
                        if (layoutResID == R.layout.listview_news) {
                            itemView = inflater.inflate(R.layout.header_story, parent, false);
                            recyclerViewholder = new RssItemHolder(itemView);
                        } else {
                            itemView = inflater.inflate(layoutResID, parent, false);
                            recyclerViewholder = new RssItemHolder(itemView);
                        }
                    }
                } else if (viewType == TYPE_FOOTER) {
                    itemView = inflater.inflate(R.layout.footer_copyright, parent, false);
                    recyclerViewholder = new FooterViewHolder(itemView);
                } else if (viewType == TYPE_ITEM) {
                    itemView = inflater.inflate(layoutResID, parent, false);
                    recyclerViewholder = new RssItemHolder(itemView);
                } else if (viewType == TYPE_AD_UTAMA_TOP) {
                    // Each DFP slot type has its own layout; ViewHolderDFP starts its ad request
                    // as soon as it is constructed.
                    itemView = inflater.inflate(R.layout.list_item_dfp_ad_slot_utama_top, parent, false);
                    recyclerViewholder = new ViewHolderDFP(itemView);
                } else if (viewType == TYPE_AD_UTAMA_BOT) {
                    itemView = inflater.inflate(R.layout.list_item_dfp_ad_slot_utama_bot, parent, false);
                    recyclerViewholder = new ViewHolderDFP(itemView);
                } else if (viewType == TYPE_AD_TERKINI) {
                    // TYPE_AD_TERKINI reuses the berita slot layout, the same one TYPE_AD_BERITA
                    // inflates below.
                    itemView = inflater.inflate(R.layout.list_item_dfp_ad_slot_berita, parent, false);
                    recyclerViewholder = new ViewHolderDFP(itemView);
                } else if (viewType == TYPE_AD_HIBURAN) {
                    itemView = inflater.inflate(R.layout.list_item_dfp_ad_slot_hiburan, parent, false);
                    recyclerViewholder = new ViewHolderDFP(itemView);
                } else if (viewType == TYPE_AD_BERITA) {
                    itemView = inflater.inflate(R.layout.list_item_dfp_ad_slot_berita, parent, false);
                    recyclerViewholder = new ViewHolderDFP(itemView);
                } else if (viewType == TYPE_AD_NIAGA) {
                    itemView = inflater.inflate(R.layout.list_item_dfp_ad_slot_niaga, parent, false);
                    recyclerViewholder = new ViewHolderDFP(itemView);
                } else if (viewType == TYPE_AD_SUKAN) {
                    itemView = inflater.inflate(R.layout.list_item_dfp_ad_slot_sukan, parent, false);
                    recyclerViewholder = new ViewHolderDFP(itemView);
                } else if (viewType == TYPE_AD_KOLUMNIS) {
                    itemView = inflater.inflate(R.layout.list_item_dfp_ad_slot_kolumnis, parent, false);
                    recyclerViewholder = new ViewHolderDFP(itemView);
                } else if (viewType == TYPE_AD_LAINLAIN) {
                    itemView = inflater.inflate(R.layout.list_item_dfp_ad_slot_lainlain, parent, false);
                    recyclerViewholder = new ViewHolderDFP(itemView);
                } else if (viewType == TYPE_AD_VIDEO) {
                    itemView = inflater.inflate(R.layout.list_item_dfp_ad_slot_video, parent, false);
                    recyclerViewholder = new ViewHolderDFP(itemView);
                } else if (viewType == TYPE_AD_SAS) {
                    // Unlike the DFP holders, this holder only finds its WebView; all WebView
                    // setup and loading happens in onBindViewHolder.
                    itemView = inflater.inflate(R.layout.list_item_sas_ad_slot, parent, false);
                    recyclerViewholder = new ViewHolderSasad(itemView);
                }
            }
        } catch (Exception e) {
        }

        return recyclerViewholder;
    }

    /**
     * Overriding method that will return the number of items to be display in list of articles.
     *
     * @return the number of items in the list of articles (+1 is defined to accommodate footer).
     */
    @Override
    public int getItemCount() {
        if (rssItems != null) {
            // The extra row is the footer. Example: ten Utama articles with two inserted slots
            // make twelve items, so the count is 13 and the footer sits at position 12.
            return (rssItems.size() + 1);
        } else if (allRssItems != null) {
            return (allRssItems.size() + 1);
        } else {
            // With neither list there is no footer row either.
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            if (viewHolder != null) {

                // The type comes from the holder, fixed when onCreateViewHolder made it, so header
                // and article rows share the binding below.
                final int viewType = viewHolder.getItemViewType();

                if (viewType == TYPE_HEADER || viewType == TYPE_ITEM) {
                    // A holder whose item is being removed or not yet laid out reports NO_POSITION
                    // (-1), which would be an invalid index.
                    if (viewHolder.getAdapterPosition() < 0) {
                        return;
                    }
                    // Binding reads only rssItems. An adapter built with rssItems null counts and
                    // types its rows from allRssItems but leaves them unfilled.
                    if (rssItems == null)
                        return;
                    final RssItem item;
                    item = rssItems.get(viewHolder.getAdapterPosition());
                    final RssItemHolder holder = (RssItemHolder) viewHolder;

                    if (item == null)
                        return;

                    //Listing
                    if (holder.getTvHeadline() != null) {
                        // Each view is optional because the layouts differ; a missing view is
                        // simply skipped.
                        holder.getTvHeadline().setText(item.getTitle());
                    }
                    if (holder.getTvPubDate() != null) {
                        holder.getTvPubDate().setText(item.getPubDate());
                    }

                    // Read from the holder's private field directly, which the outer class may do
                    // for its inner class. A layout without a thumbnail view ends binding after
                    // headline and date.
                    ImageView ivThumbnail = holder.ivThumbnail;

                    if (ivThumbnail == null) {
                        return;
                    }

                    // Similar Articles
                    if (holder.getTvAuthor() == null) {
                        // A holder without an author view uses the similar-articles layout.
                        // String.valueOf makes the "1" test work whether getIsDefaultImage yields
                        // a number or a string. Example: an item flagged 1 with a description
                        // shows the description and hides the picture, while an item flagged 0
                        // shows its thumbnail and hides the description.
                        if (holder.getTvDescription() != null && item.getDescription() != null && String.valueOf(item.getIsDefaultImage()).equals("1")) {
                            // Both branches set the visibility of both views because a recycled
                            // holder keeps whatever visibility the previous item left.
                            holder.getTvDescription().setVisibility(View.VISIBLE);
                            holder.getTvDescription().setText(item.getDescription());

                            // Hide default image
                            ivThumbnail.setVisibility(View.GONE);

                        } else {
                            // Normal thumbnail
                            ivThumbnail.setVisibility(View.VISIBLE);
                            // Image loading errors are ignored so the rest of the row still binds.
                            try {
                                imageLoader.displayImage(item.getThumb(), ivThumbnail);
                            } catch (Exception e) {

                            }
                            if (holder.getTvDescription() != null) {
                                holder.getTvDescription().setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // An empty string is set rather than leaving the text, so a recycled row
                        // does not show the previous article's author.
                        if (item.getAuthor() != null) {
                            holder.getTvAuthor().setText(item.getAuthor());
                        } else {
                            holder.getTvAuthor().setText("");
                        }

                        // Without a thumbnail URL no load is started and the image view is left as
                        // it was.
                        if (item.getThumb() == null)
                            return;

                        try {
                            // Errors from the loader are ignored here too; author and headline are
                            // already set.
                            imageLoader.displayImage(item.getThumb(), ivThumbnail);
                        } catch (Exception e) {
                        }

                    }
                } else if (viewType == TYPE_AD_SAS) {
                    // Errors in WebView setup are swallowed here and never reach the outer logger.
                    try {
                        ViewHolderSasad holder = (ViewHolderSasad) viewHolder;
                        final WebView webViewSasad= holder.webViewSasad;

                        if (webViewSasad != null) {
                            // Progress events are ignored; the client is installed so the WebView
                            // has a WebChromeClient set.
                            WebChromeClient client = new WebChromeClient() {
                                @Override
                                public void onProgressChanged(WebView view, int newProgress) {
                                }
                            };

                            webViewSasad.getSettings().setPluginState(WebSettings.PluginState.ON);
                            webViewSasad.setWebChromeClient(client);
                            // The ad tag is built by script, so JavaScript must be on; the setting
                            // below also lets that script open windows without a user gesture.
                            webViewSasad.getSettings().setJavaScriptEnabled(true);
                            // The cache mode starts as cache-first and is switched to LOAD_DEFAULT
                            // only after a load is started below; when no load happens it stays
                            // cache-first.
                            webViewSasad.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

                            // Registers this WebView with the Google Mobile Ads SDK before any
                            // content is loaded into it.
                            MobileAds.registerWebView(webViewSasad);

                            webViewSasad.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                            // Every branch builds the same page; only the area, pagetype and
                            // position values in the ad tag differ.
                            String HTMLContent = "";

                            // On Utama only the row at adapter position 8 gets the below-the-fold
                            // tag. The Utama slot at position 3 matches none of the branches and
                            // falls to the default home-page tag. Sections without a branch, such
                            // as xpose and global, also get the default.
                            if(sectionName.equals(context.getResources().getString(R.string.section_utama)) && viewHolder.getAdapterPosition() == 8) { //Home page
                                // viewid and rdm are fresh random numbers on each load. The script
                                // tag is written in pieces so the text inside the inline script
                                // never forms a complete script tag that the HTML parser would act
                                // on early.
                                HTMLContent = "<!DOCTYPE html><html><head><meta http-equiv='Content-Type' content='text/html;charset=UTF-8' />" +
                                        "<meta name='viewport' content='initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></head>" +
                                        "<body><script type='text/javascript' src='https://content.aimatch.com/js/sasia/v1/sasia.min.js'></script>" +
                                        "<div style='text-align:center'><script type='text/javascript'>" +
                                        "var viewid = Math.round(Math.random() * 100000000000);" +
                                        "var rdm = Math.round(Math.random() * 100000000000);" +
                                        "document.write('<scr');document.write('ipt src=\"https://content.newsdesk.example/smg/jserver/viewid=' + viewid + '/random='+rdm+'/network=SMG/site=mStar/area=mstar/pagetype=HomePage/platform=Mobileapp/size=rectangular/position=btf \">');document.write('</scr');document.write('ipt>');" +
                                        "</script>" +
                                        "</div>" +
                                        "</body></html>";
                            }

                            else if(sectionName.equals(context.getResources().getString(R.string.section_spotlight))) { //Hiburan page
                                HTMLContent = "<!DOCTYPE html><html><head><meta http-equiv='Content-Type' content='text/html;charset=UTF-8' />" +
                                        "<meta name='viewport' content='initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></head>" +
                                        "<body><script type='text/javascript' src='https://content.aimatch.com/js/sasia/v1/sasia.min.js'></script>" +
                                        "<div style='text-align:center'><script type='text/javascript'>" +
                                        "var viewid = Math.round(Math.random() * 100000000000);" +
                                        "var rdm = Math.round(Math.random() * 100000000000);" +
                                        "document.write('<scr');document.write('ipt src=\"https://content.newsdesk.example/smg/jserver/viewid=' + viewid + '/random='+rdm+'/network=SMG/site=mStar/area=mStar.Hiburan/pagetype=IndexPage/platform=Mobileapp/size=rectangular/position=atf \">');document.write('</scr');document.write('ipt>');" +
                                        "</script>" +
                                        "</div>" +
                                        "</body></html>";
                            }

                            else if(sectionName.equals(context.getResources().getString(R.string.section_lokal))) { //Berita page
                                HTMLContent = "<!DOCTYPE html><html><head><meta http-equiv='Content-Type' content='text/html;charset=UTF-8' />" +
                                        "<meta name='viewport' content='initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></head>" +
                                        "<body><script type='text/javascript' src='https://content.aimatch.com/js/sasia/v1/sasia.min.js'></script>" +
                                        "<div style='text-align:center'><script type='text/javascript'>" +
                                        "var viewid = Math.round(Math.random() * 100000000000);" +
                                        "var rdm = Math.round(Math.random() * 100000000000);" +
                                        "document.write('<scr');document.write('ipt src=\"https://content.newsdesk.example/smg/jserver/viewid=' + viewid + '/random='+rdm+'/network=SMG/site=mStar/area=mStar.Berita/pagetype=IndexPage/platform=Mobileapp/size=rectangular/position=atf \">');document.write('</scr');document.write('ipt>');" +
                                        "</script>" +
                                        "</div>" +
                                        "</body></html>";
                            }

                            else if(sectionName.equals(context.getResources().getString(R.string.section_sukan))) { //Sukan page
                                HTMLContent = "<!DOCTYPE html><html><head><meta http-equiv='Content-Type' content='text/html;charset=UTF-8' />" +
                                        "<meta name='viewport' content='initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></head>" +
                                        "<body><script type='text/javascript' src='https://content.aimatch.com/js/sasia/v1/sasia.min.js'></script>" +
                                        "<div style='text-align:center'><script type='text/javascript'>" +
                                        "var viewid = Math.round(Math.random() * 100000000000);" +
                                        "var rdm = Math.round(Math.random() * 100000000000);" +
                                        "document.write('<scr');document.write('ipt src=\"https://content.newsdesk.example/smg/jserver/viewid=' + viewid + '/random='+rdm+'/network=SMG/site=mStar/area=mStar.Sukan/pagetype=IndexPage/platform=Mobileapp/size=rectangular/position=atf \">');document.write('</scr');document.write('ipt>');" +
                                        "</script>" +
                                        "</div>" +
                                        "</body></html>";
                            }

                            else if(sectionName.equals(context.getResources().getString(R.string.section_travel))) { //Kolumnis page
                                HTMLContent = "<!DOCTYPE html><html><head><meta http-equiv='Content-Type' content='text/html;charset=UTF-8' />" +
                                        "<meta name='viewport' content='initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></head>" +
                                        "<body><script type='text/javascript' src='https://content.aimatch.com/js/sasia/v1/sasia.min.js'></script>" +
                                        "<div style='text-align:center'><script type='text/javascript'>" +
                                        "var viewid = Math.round(Math.random() * 100000000000);" +
                                        "var rdm = Math.round(Math.random() * 100000000000);" +
                                        "document.write('<scr');document.write('ipt src=\"https://content.newsdesk.example/smg/jserver/viewid=' + viewid + '/random='+rdm+'/network=SMG/site=mStar/area=mStar.Kolumnis/pagetype=IndexPage/platform=Mobileapp/size=rectangular/position=atf \">');document.write('</scr');document.write('ipt>');" +
                                        "</script>" +
                                        "</div>" +
                                        "</body></html>";
                            }

                            else if(sectionName.equals(context.getResources().getString(R.string.section_video))) { //Video page
                                HTMLContent = "<!DOCTYPE html><html><head><meta http-equiv='Content-Type' content='text/html;charset=UTF-8' />" +
                                        "<meta name='viewport' content='initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></head>" +
                                        "<body><script type='text/javascript' src='https://content.aimatch.com/js/sasia/v1/sasia.min.js'></script>" +
                                        "<div style='text-align:center'><script type='text/javascript'>" +
                                        "var viewid = Math.round(Math.random() * 100000000000);" +
                                        "var rdm = Math.round(Math.random() * 100000000000);" +
                                        "document.write('<scr');document.write('ipt src=\"https://content.newsdesk.example/smg/jserver/viewid=' + viewid + '/random='+rdm+'/network=SMG/site=mStar/area=mStar.Video/pagetype=IndexPage/platform=Mobileapp/size=rectangular/position=atf \">');document.write('</scr');document.write('ipt>');" +
                                        "</script>" +
                                        "</div>" +
                                        "</body></html>";
                            }
                            else {
                                HTMLContent = "<!DOCTYPE html><html><head><meta http-equiv='Content-Type' content='text/html;charset=UTF-8' />" +
                                        "<meta name='viewport' content='initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></head>" +
                                        "<body><script type='text/javascript' src='https://content.aimatch.com/js/sasia/v1/sasia.min.js'></script>" +
                                        "<div style='text-align:center'><script type='text/javascript'>" +
                                        "var viewid = Math.round(Math.random() * 100000000000);" +
                                        "var rdm = Math.round(Math.random() * 100000000000);" +
                                        "document.write('<scr');document.write('ipt src=\"https://content.newsdesk.example/smg/jserver/viewid=' + viewid + '/random='+rdm+'/network=SMG/site=mStar/area=mstar/pagetype=HomePage/platform=Mobileapp/size=rectangular/position=atf \">');document.write('</scr');document.write('ipt>');" +
                                        "</script>" +
                                        "</div>" +
                                        "</body></html>";
                            }

                            // Nothing is loaded without a context or a network connection.
                            if (context != null && Utils.isNetworkAvailable(context)) {
                                // Loading with a base URL gives the page an https origin that
                                // relative URLs and same-origin rules resolve against, instead of
                                // an opaque data origin.
                                webViewSasad.loadDataWithBaseURL("https://content.newsdesk.example/", HTMLContent, "text/html", "utf-8", null);
                                webViewSasad.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                            }


                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception ex) {
            // Only errors that escape the inner handlers reach here, for example a failed cast or
            // an out-of-range index while binding an article row.
            logger.log(Level.INFO, "Unexpected Exception in processing!", ex);
        }
    }

    /**
     * This method will determine whether the current position is a footer
     *
     * @param position list of items position in the recyclerview
     */
    private boolean isPositionFooter(int position) {
        // The footer is one past the last item. Example: twelve items put the footer at position
        // 12. An empty list counts one row, which isPositionHeader claims first, so no footer
        // appears.
        if (rssItems != null) {
            return position == rssItems.size();
        } else if (allRssItems != null) {
            return position == allRssItems.size();
        } else {
            return false;
        }
    }


    /**
     * This method will determine whether the current position is a header
     *
     * @param position list of items position in the recyclerview
     */
    private boolean isPositionHeader(int position) {
        // Holds for any list, even an empty one, because getItemViewType tests this before the
        // footer.
        return position == 0;
    }

    /**
     * This method will add AdView at certain position
     *
     */
    private void addAdsSlot(Boolean dfpadEnabled, Boolean sasadEnabled) {
        // Nothing is inserted into a null or empty list. sectionName is compared by calling equals
        // on it, so it must be non-null here.
        if (rssItems != null && rssItems.size() >= 1) {
            if (sectionName.equals(context.getResources().getString(R.string.section_utama))) {
                // DFP wins when both flags are true; null flags count as false through
                // Boolean.TRUE.equals. An existing Utama top placeholder at index 3 stops a second
                // insertion. Example: ten articles with DFP on gain a top slot at 3, making eleven
                // items.
                if (rssItems.size() >= 4 && rssItems.get(3).getViewType() != TYPE_AD_UTAMA_TOP) {
                    if(Boolean.TRUE.equals(dfpadEnabled)) {
                        RssItem ads = new RssItem("", "", "", "", "", "", "", "", "", "", "", "", "", 1, TYPE_AD_UTAMA_TOP, "");
                        rssItems.add(3, ads);
                    }
                    else if(Boolean.TRUE.equals(sasadEnabled)) {
                        RssItem ads = new RssItem("", "", "", "", "", "", "", "", "", "", "", "", "", 1, TYPE_AD_SAS, "");
                        rssItems.add(3, ads);
                    }
                }
                // This test runs on the list as grown by the first insertion. Continuing the
                // example, eleven items pass it and a bottom slot goes in at index 8, giving
                // twelve items: articles 0-2 at positions 0-2, slot at 3, articles 3-6 at 4-7,
                // slot at 8, articles 7-9 at 9-11.
                if (rssItems.size() >= 8 && rssItems.get(7).getViewType() != TYPE_AD_UTAMA_BOT) {
                    if(Boolean.TRUE.equals(dfpadEnabled)) {
                        RssItem ads = new RssItem("", "", "", "", "", "", "", "", "", "", "", "", "", 1, TYPE_AD_UTAMA_BOT, "");
                        rssItems.add(8, ads);
                    }
                    else if(Boolean.TRUE.equals(sasadEnabled)) {
                        RssItem ads = new RssItem("", "", "", "", "", "", "", "", "", "", "", "", "", 1, TYPE_AD_SAS, "");
                        rssItems.add(8, ads);
                    }
                }
            } else if (sectionName.equals(context.getResources().getString(R.string.section_spotlight))) {
                // Every other listed section gets a single slot at index 3 of its own DFP type; a
                // section matching none of these strings gets no slot at all.
                setAdsForRssItem(dfpadEnabled, sasadEnabled, TYPE_AD_HIBURAN);
            } else if (sectionName.equals(context.getResources().getString(R.string.section_xpose))) {
                setAdsForRssItem(dfpadEnabled, sasadEnabled, TYPE_AD_TERKINI);
            } else if (sectionName.equals(context.getResources().getString(R.string.section_lokal))) {
                setAdsForRssItem(dfpadEnabled, sasadEnabled, TYPE_AD_BERITA);
            } else if (sectionName.equals(context.getResources().getString(R.string.section_global))) {
                setAdsForRssItem(dfpadEnabled, sasadEnabled, TYPE_AD_NIAGA);
            } else if (sectionName.equals(context.getResources().getString(R.string.section_sukan))) {
                setAdsForRssItem(dfpadEnabled, sasadEnabled, TYPE_AD_SUKAN);
            } else if (sectionName.equals(context.getResources().getString(R.string.section_travel))) {
                setAdsForRssItem(dfpadEnabled, sasadEnabled, TYPE_AD_KOLUMNIS);
            } else if (sectionName.equals(context.getResources().getString(R.string.section_video))) {
                setAdsForRssItem(dfpadEnabled, sasadEnabled, TYPE_AD_VIDEO);
            }
        }
    }

    /**
     * Inserts one placeholder at index 3 when the list has at least four items, typed TYPE_AD when
     * DFP is on, TYPE_AD_SAS when only SAS is on, and nothing when neither flag is true.
     */
    private void setAdsForRssItem(Boolean dfpadEnabled, Boolean sasadEnabled, int TYPE_AD) {
        if (rssItems.size() >= 4 && rssItems.get(3).getViewType() != TYPE_AD_UTAMA_TOP) {
            if(Boolean.TRUE.equals(dfpadEnabled)) {
                // Example: a six-article Sukan list with DFP on becomes seven items with a
                // TYPE_AD_SUKAN row at index 3, shifting articles 3-5 to positions 4-6.
                RssItem ads = new RssItem("", "", "", "", "", "", "", "", "", "", "", "", "", 1, TYPE_AD, "");
                rssItems.add(3, ads);
            }
            else if(Boolean.TRUE.equals(sasadEnabled)) {
                RssItem ads = new RssItem("", "", "", "", "", "", "", "", "", "", "", "", "", 1, TYPE_AD_SAS, "");
                rssItems.add(3, ads);
            }
        }
    }

    /**
     * This method will call when Articles from list are clicked. Analytics is sent to Firebase Analytics
     *
     * @param context current context
     * @param position item position
     */
    private void articleClickTracking(Context context, int position) {

        // Firebase failures are ignored so the click still goes through.
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            // The position is the raw row position with ad slots counted, because onClick calls
            // this before any remapping. Example: the fifth row shows up as the section name
            // followed by "/5".
            bundle.putString("Section_Position", sectionName + "/" + String.valueOf(position));
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception ex) {

        }

        // This call is outside the try, so an error here propagates into the click listener. It
        // sends the item actually shown in the tapped row.
        AnalyticsUtils.trackSelectContent(context, rssItems.get(position), (long) position);
    }

    /**
     * This method will remove ads slot from any list
     *
     */
    private void removeAdsSlots(Context context) {
        //Remove the empty placeholder items that were inserted for the ad slots
        if (rssItems != null) {
            // Slots are found by their empty title, not by view type, and only when the list is
            // longer than four.
            if (rssItems.size() > 4 && rssItems.get(3).getTitle().equals("")) {
                rssItems.remove(3);
            }
            // Removing index 3 first shifts the Utama bottom slot from 8 to 7, which is why index
            // 7 is tested. Example: twelve items with slots at 3 and 8 drop to eleven, then the
            // slot now at 7 is removed, leaving ten articles.
            if (sectionName.equals(context.getResources().getString(R.string.section_utama))) {
                if (rssItems.size() > 7 && rssItems.get(7).getTitle().equals("")) {
                    rssItems.remove(7);
                }
            }
        }
    }

    /**
     * Inner, not static, so its click listener reads the enclosing adapter's rssItems, allRssItems
     * and sectionName. Header rows use this holder as well, so the header item opens like any
     * article.
     */
    public class RssItemHolder extends RecyclerView.ViewHolder {

        /**
         * The item view's context, used for resources, analytics and starting the next activity.
         */
        private final Context context;
        private TextView tvHeadline;
        private TextView tvPubDate;
        private TextView tvAuthor;
        private TextView tvDescription;
        private ImageView ivThumbnail;

        public RssItemHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            // The listener reads the adapter's lists and section name at click time, not at bind
            // time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) means the row is being removed or relaid out and has no
                    // valid index.
                    if (rssItems == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (rssItems.get(getAdapterPosition()).getTitle() == null) {
                        return;
                    }
                    // Set so user cant click empty row at the bottom
                    if (getAdapterPosition() == rssItems.size()) {
                        return;
                    }

                    // Read once so tracking and remapping work on the same value.
                    int position = getAdapterPosition();

                    // Tracking gets the position before slot remapping.
                    articleClickTracking(context, position);

                    // ArticleActivity is chosen when the app is portrait-only or the screen is
                    // smaller than xlarge; only xlarge screens without portrait_only open
                    // MainActivityLandscape. Example: a large tablet with portrait_only false
                    // still opens ArticleActivity.
                    if (context.getResources().getBoolean(R.bool.portrait_only) || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_XLARGE) {

                        Intent intent = new Intent(context, ArticleActivity.class);

                        // Skip the ad slots when mapping the clicked position to the article position
                        if (sectionName != null && sectionName.equals(context.getResources().getString(R.string.section_utama))) {

                            // Positions are mapped back to article indexes with the slots left
                            // out, when the top slot is present and so is the bottom one if the
                            // list reaches index 8. With slots at 3 and
                            // 8, positions 0-2 stay the same, 4 becomes 3, 5-7 lose one, and 9 and
                            // up lose two, so tapping position 9 opens article 7.
                            if (rssItems.size() > 3 && rssItems.get(3).getTitle().equals("") && (rssItems.size() <= 8 || rssItems.get(8).getTitle().equals(""))) {
                                if (position == 4) {
                                    position = 3;
                                } else if (position >= 5 && position <= 7) {
                                    position -= 1;
                                } else if (position >= 8) {
                                    position -= 2;
                                }
                            }
                        } else {
                            // Other sections have at most one slot, at index 3. Example: tapping
                            // position 6 sends 5; positions 0-2 are unchanged.
                            if (rssItems.size() > 3 && rssItems.get(3).getTitle().equals("")) {
                                if (position == 4) {
                                    position = 3;
                                } else if (position >= 5) {
                                    position -= 1;
                                }
                            }
                        }

                        // Pass this so later you can get it back
                        intent.putExtra("RssItemsPosition", position);

                        // Before that we make sure that data went across properly using an app-wide data container to store our data
                        if (rssItems != null && rssItems.size() > 0) {
                            // The intent carries only the position and section name; the list is
                            // placed in this app-wide singleton field, replacing whatever an
                            // earlier click stored.
                            ArticleArrayContainer.getInstance().mArticlesArray = rssItems;
                        }

                        // Pass section name
                        intent.putExtra("SectionName", sectionName);

                        context.startActivity(intent);
                    } else {
                        // On xlarge screens the landscape main activity is started instead of a
                        // separate article screen.
                        Intent intent = new Intent(context, MainActivityLandscape.class);

                        // The index is meant for allRssItems, which addAdsSlot never changes. When
                        // slots were inserted, on Utama positions 5-8 lose one and 9 and up lose
                        // two, so tapping position 10 opens article 8.
                        if (rssItems.size() <= 3 || !rssItems.get(3).getTitle().equals("")) {
                            // No slot was inserted, so the position is already the article index.
                        } else if (sectionName != null && sectionName.equals(context.getResources().getString(R.string.section_utama))) {

                            if (position == 4) {
                                position = 3;
                            } else if (position >= 5 && position <= 8) {
                                position -= 1;
                            } else if (position >= 9) {
                                position -= 2;
                            }
                        } else {

                            // Single slot at index 3 for other sections. Example: tapping position
                            // 7 sends 6.
                            if (position == 4) {
                                position = 3;
                            } else if (position >= 5) {
                                position -= 1;
                            }
                        }

                        // Pass this so later you can get it back
                        intent.putExtra("RssItemsPosition", position);

                        // Before that we make sure that data went across properly using an app-wide data container to store our data
                        if (allRssItems != null && allRssItems.size() > 0) {
                            // When allRssItems is null or empty the container is left as it was,
                            // still holding the list an earlier click stored.
                            ArticleArrayContainer.getInstance().mArticlesArray = allRssItems;
                        }

                        // Pass section name
                        intent.putExtra("SectionName", sectionName);
                        // Sent with the value "yes" on the landscape path only.
                        intent.putExtra("CloseDrawer","yes");
                        context.startActivity(intent);
                    }
                }
            });

            // findViewById returns null for any id the inflated layout lacks, which is why
            // onBindViewHolder checks each view before use.
            tvHeadline = itemView.findViewById(R.id.tvHeadline);
            tvPubDate = itemView.findViewById(R.id.tvPubDate);
            ivThumbnail = itemView.findViewById(R.id.ivThumnbail);
            tvAuthor = itemView.findViewById(R.id.tvAuthor);
            tvDescription = itemView.findViewById(R.id.tvDescription);
        }

        public TextView getTvHeadline() {
            return tvHeadline;
        }

        public TextView getTvPubDate() {
            return tvPubDate;
        }

        public TextView getTvAuthor() {
            return tvAuthor;
        }

        public TextView getTvDescription() {
            return tvDescription;
        }
    }

    /**
     * Static, so it holds nothing from the adapter. The ad request is made here rather than at
     * bind time, so each created holder loads an ad once and a recycled holder keeps the ad it
     * already has.
     */
    public static class ViewHolderDFP extends RecyclerView.ViewHolder {
        public ViewHolderDFP(View itemView) {
            super(itemView);
            AdManagerAdView mAdView = itemView.findViewById(R.id.publisherAdView);

            if (mAdView != null) {
                // Create an ad request.
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                        .build();
                // The size is fixed at 300 by 250 and must be set before loadAd, since an
                // AdManagerAdView cannot load without an ad size.
                mAdView.setAdSizes(new AdSize(300, 250));

                mAdView.loadAd(adRequest);

                // Registered after loadAd is called; both callbacks only write debug log lines.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        Log.d("ZZZ", "Ads loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        Log.d("ZZZ", "Ads failed to load");
                    }
                });
            }
        }
    }

    /**
     * Static and minimal: it only finds the WebView, and onBindViewHolder configures and loads it
     * on every bind.
     */
    public static class ViewHolderSasad extends RecyclerView.ViewHolder{

        private WebView webViewSasad;

        private final Context context;

        public ViewHolderSasad(View itemView) {
            super(itemView);
            context = itemView.getContext();
            webViewSasad = itemView.findViewById(R.id.webViewSasad);
        }

    }

    /**
     * Static; its text is set once, when the footer row is created.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View footerView) {
            super(footerView);
            TextView tvFooter1 = footerView.findViewById(R.id.tvFooter1);

            if (tvFooter1 != null) {
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);

                tvFooter1.setText(footerView.getContext().getString(R.string.copyright_text, currentYear));
            }
        }
    }


}
