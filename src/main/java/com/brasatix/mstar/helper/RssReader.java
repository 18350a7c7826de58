/*
 * Fetches an RSS feed over HTTPS into an external-storage cache and parses it into RssItem
 * objects. getRssItems uses the isOnline flag to decide whether to download first or read the
 * cache first. downloadFiles writes <section>.xml, then compareFiles keeps a <section>-old.xml
 * copy and returns a status number telling getRssItems which file to parse. fileDetector opens
 * either copy, and parse walks the XML with a pull parser through readFeed, readItem and the small
 * read helpers, with skip consuming elements that are not wanted. The isDefaultImage field is
 * shared between readItem and readThumb, so one reader should parse one stream at a time.
 */
package com.brasatix.mstar.helper;

import android.content.Context;
import android.os.Environment;
import android.text.Html;
import android.util.Xml;

import com.brasatix.mstar.R;
import com.brasatix.mstar.objects.RssItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RssReader {
    /**
     * Namespace argument for require; null matches any namespace, and since namespace processing
     * is off, prefixed names such as dc:creator are compared as plain strings.
     */
    private static final String ns = null;
    private static Logger logger = Logger.getLogger(RssReader.class.getName());

    private String rssSection;
    private Boolean isOnline;
    private File cacheDir;
    private String rssUrl;
    private Context thisContext;
    /**
     * Written by readThumb: 0 when the thumb's default attribute is "0", otherwise 1.
     */
    private int isDefaultImage = 0;
    private Boolean isFromSplash = false;
    private Boolean isFromFirebase = false;
    private String message ="Unexpected Exception in processing!";



    /**
     * Only this constructor keeps a Context; the other two leave thisContext null, so fileDetector
     * and downloadFiles use the fixed path under external storage instead of the
     * app_storage_cache_path resource.
     */
    public RssReader(String rssurl, String rssSection, Context context, Boolean isOnline, Boolean isFromSplash){
        this.rssUrl = rssurl;
        this.rssSection = rssSection;
        this.isOnline = isOnline;
        this.cacheDir = context.getCacheDir();
        this.thisContext = context;
        this.isFromSplash = isFromSplash;
    }

    public RssReader(String rssurl, String rssSection, Boolean isOnline){
        this.rssUrl = rssurl;
        this.rssSection = rssSection;
        this.isOnline = isOnline;
    }

    public RssReader(String rssurl, String rssSection, Boolean isOnline, Boolean isFromFirebase){
        this.rssUrl = rssurl;
        this.rssSection = rssSection;
        this.isOnline = isOnline;
        this.isFromFirebase = isFromFirebase;
    }

    /**
     * Method to get the List of RssItems download  from given rss url
     * @return Returns List of RssItems in rss feeds
     * @throws Exception
     */
    public List<RssItem> getRssItems() throws Exception {
        // When online, a download always runs first. Status 1 means the fetched feed differed in
        // size from the cached copy, so the fresh file is parsed. Any other status, a failed
        // download among them, reads the "-old" copy. Any exception, such as no copy to read, is
        // logged and null is returned.
        if (Boolean.TRUE.equals(isOnline)) {
            try {
                int fileDownloadStatus=downloadFiles();
                if(fileDownloadStatus==1){  //New file found and copied to dir
                    return parse(fileDetector(false));
                }
                else if(fileDownloadStatus==2 || Boolean.TRUE.equals(isFromSplash) || Boolean.TRUE.equals(isFromFirebase) || fileDownloadStatus==3 || fileDownloadStatus==0){
                    return parse(fileDetector(true));
                }
            }
            catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        } else {
            // Offline, the cached -old copy is preferred and the network is used only when no copy
            // exists; unlike the online branch, exceptions thrown here are not caught and reach
            // the caller.
            FileInputStream fileInputStream = fileDetector(true);
            if (fileInputStream != null) {
                return parse(fileInputStream);
            } else {
                int fileDownloadStatus=downloadFiles();
                if(fileDownloadStatus==1){ //New file found and copied to dir
                    return parse(fileDetector(false));
                }
                else if(fileDownloadStatus==2 || Boolean.TRUE.equals(isFromSplash) || fileDownloadStatus==3){
                    return parse(fileDetector(true));
                }
            }
        }
        // Reached offline when the download reports 0 and the splash flag is not set, or after a
        // logged exception in the online branch.
        return null;
    }

    /**
     * Opens <rssSection>-old.xml when oldFile is true, otherwise <rssSection>.xml. Returns null
     * when the file is missing or opening fails; the returned stream is closed by parse.
     */
    private FileInputStream fileDetector(Boolean oldFile){
        try {
            File file = null;
            if (thisContext != null) {
                if(Boolean.TRUE.equals(oldFile)) {
                    file = new File(Environment.getExternalStorageDirectory(), thisContext.getResources().getString(R.string.app_storage_cache_path) + File.separator + rssSection+"-old"+".xml");
                }
                else{
                    file = new File(Environment.getExternalStorageDirectory(), thisContext.getResources().getString(R.string.app_storage_cache_path) + File.separator + rssSection+".xml");
                }
            } else {
                if(Boolean.TRUE.equals(oldFile)){
                    file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.brasatix.mstar/cache/" + rssSection+"-old"+".xml");
                }
                else{
                    file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.brasatix.mstar/cache/" + rssSection+".xml");
                }
            }
            if(file!=null && file.exists()){
                return new FileInputStream(file);
            }
        }
        catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     * A null encoding lets the parser take it from the XML declaration. The first nextTag moves to
     * the root element, and the finally block closes the stream whether parsing succeeds or
     * throws.
     */
    public List<RssItem> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            inputStream.close();
        }
    }

    /**
     * The extra nextTag steps from the root into its first child, and the loop walks that
     * element's children until its END_TAG. Example: for
     * <rss><channel><title>..</title><item>..</item></channel></rss>, title is skipped, the item
     * is read and the loop ends at </channel>, so items must be direct children of that first
     * child.
     */
    private List<RssItem> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<RssItem> entries = new ArrayList<RssItem>();
        parser.nextTag();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("item")) {
                entries.add(readItem(parser));
            }else{
                skip(parser);
            }
        }
        return entries;
    }

    /**
     * Loops over the item's children until the item's END_TAG. When a tag repeats, the last value
     * wins, except enclosure, where only the first URL is kept and later ones are still consumed
     * so the parser stays aligned.
     */
    private RssItem readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "item");
        isDefaultImage = 0;
        String title = null;
        String description = null;
        String url = null;
        String pubDate = null;
        String creator = null;
        String lead = null;
        String leadcaption = null;
        String content = null;
        String thumbnail = null;
        String enclosureImage = null;
        String section = null;
        String videoId = null;
        String videoPlatform =null;
        String guid=null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("title")) {
                // Html.fromHtml drops markup such as <b> and decodes HTML entities, leaving plain
                // text for the title.
                title= Html.fromHtml(readXmlNodeTag(parser, "title")).toString();
            } else if (name.equals("description")) {
                description = readXmlNodeTag(parser, "description");
            } else if (name.equals("link")) {
                url = readXmlNodeTag(parser, "link");
            } else if (name.equals("content")) {
                content = readXmlNodeTag(parser, "content");
            } else if (name.equals("content:encoded")) {
                content = readXmlNodeTag(parser, "content:encoded");
            } else if (name.equals("pubDate")) {
                pubDate = readPubDate(parser);
            } else if (name.equals("author")) {
                creator = readXmlNodeTag(parser, "author");
            } else if (name.equals("dc:creator")) {
                creator = readXmlNodeTag(parser, "dc:creator");
            } else if (name.equals("lead")) {
                lead = readXmlNodeTag(parser,"lead");
                try{
                    if(lead.contains("https://youtu.be/")){
                        lead = lead.replace("https://youtu.be/","https://www.youtube.com/embed/");
                    }
                    else if(lead.contains("https://youtu.be/")){
                        lead = lead.replace("https://youtu.be/","https://www.youtube.com/embed/");
                    }
                }catch (Exception e){
                    logger.log(Level.INFO, message, e);
                }
            } else if (name.equals("videoId")) {
                videoId = readXmlNodeTag(parser,"videoId");
            }  else if (name.equals("videoPlatform")) {
                videoPlatform = readXmlNodeTag(parser,"videoPlatform");
            } else if (name.equals("leadcaption")) {
                leadcaption = readXmlNodeTag(parser,"leadcaption");
            } else if (name.equals("thumb")) {
                thumbnail = readThumb(parser);
            } else if (name.equals("enclosure")) {
                if(enclosureImage==null)
                    enclosureImage = readUrl(parser,"enclosure");
                else
                    readUrl(parser,"enclosure");
            } else if (name.equals("section")) {
                section = readXmlNodeTag(parser,"section");
            }  else if (name.equals("guid")) {
                guid = readXmlNodeTag(parser,"guid");
            }  else {
                skip(parser);
            }
        }
        // isDefaultImage is reader state written by readThumb and set back to 0 for each item, so
        // an item without a thumb element gets 0.
        return new RssItem(title, url, description, pubDate, creator, lead, leadcaption,content, thumbnail, enclosureImage, section,videoId,videoPlatform,isDefaultImage,1, guid);
    }

    /**
     * Works only when the parser sits on the START_TAG named nodeTag, since require throws
     * otherwise. On return the parser is on the matching END_TAG, which the caller's loop steps
     * past.
     */
    private String readXmlNodeTag(XmlPullParser parser,String nodeTag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, nodeTag);
        String text = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, nodeTag);
        return text;
    }

    /**
     * Reads the url attribute and advances one event. For an empty element such as <enclosure
     * url=".."/> that event is its END_TAG, so the item loop resumes at the next sibling. A
     * missing attribute gives null.
     */
    private String readUrl(XmlPullParser parser,String name) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, name);
        String url = "";
        String tag = parser.getName();
        if (tag.equals(name)) {
            url = parser.getAttributeValue(null, "url");
        }
        parser.next();
        return url;
    }


    /**
     * Same steps as readXmlNodeTag for pubDate; the date text is returned as written, not parsed.
     */
    private String readPubDate(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tag = "pubDate";
        String result = "";
        parser.require(XmlPullParser.START_TAG, ns, tag);
        result = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, tag);
        return result;
    }

    /**
     * Returns the url attribute with spaces encoded, e.g. "a b.jpg" becomes "a%20b.jpg". A missing
     * url or default attribute throws inside the try; the error is logged, isDefaultImage keeps
     * its value and one event is advanced in place of skip.
     */
    private String readThumb(XmlPullParser parser) throws IOException, XmlPullParserException {
        String body = "";
        String isDefaultBody="";
        try {
            String tag = "thumb";
            parser.require(XmlPullParser.START_TAG, ns, tag);
            String ntag = parser.getName();
            if (ntag.equals("thumb")) {
                isDefaultBody = parser.getAttributeValue(null, "default");
                body = parser.getAttributeValue(null, "url");
                body = body.replace(" ", "%20");
                if(isDefaultBody.equals("0")){
                    isDefaultImage = 0;
                }
                else{
                    isDefaultImage = 1;
                }
            }
            // Consumes the thumb element, content included, up to its END_TAG.
            skip(parser);
        }catch (Exception e){
            logger.log(Level.INFO, message, e);
            parser.next(); //go to next tag
        }

        return body;
    }

    // Extracts the text value of the current tag.
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        try {
            // For an element with no text, next() yields END_TAG directly and "" is returned; with
            // text, nextTag leaves the parser on the END_TAG. Errors are logged and also give "".
            if (parser.next() == XmlPullParser.TEXT) {
                result = parser.getText();
                parser.nextTag(); //go to end tag
            }
        }
        catch (Exception e){
            logger.log(Level.INFO, message, e);
        }
        return result;
    }

    /**
     * Consumes the current element and everything inside it by counting depth. Example: at <a> in
     * <a><b/></a>, <b> raises depth to 2, </b> lowers it to 1 and </a> to 0, leaving the parser on
     * </a>.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    //Downloading rss xml file from url to local directory
    private int downloadFiles(){  //Download and check for old file
        // Any exception before the comparison leaves the result at 0. rssUrl must be an https URL,
        // because the connection is cast to HttpsURLConnection.
        int isNewFile =0;       //0-Old file not present  1-Old file present and differs from new one   2-Old file not found 3- Old file present and matches new one
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                // The default socket factory is static, so it also applies to HTTPS connections
                // created later anywhere in the process.
                HttpsURLConnection.setDefaultSSLSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()));

                URL url = new URL(rssUrl);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.connect();
                // getContentLength gives -1 when the server sends no length.
                int fileLength = urlConnection.getContentLength();
                // Only the length is read from this connection, so it is let go here.
                urlConnection.disconnect();

                // A second request fetches the body.
                InputStream input = url.openStream();

                File mfile = null;
                // Picks the directory fileDetector reads from: the resource path under external
                // storage, or a fixed app path when there is no Context.
                if (thisContext != null && !thisContext.getResources().getString(R.string.app_storage_cache_path).isEmpty()) {
                    mfile = new File(Environment.getExternalStorageDirectory(), thisContext.getResources().getString(R.string.app_storage_cache_path));
                } else {
                    mfile = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.brasatix.mstar/cache");
                }

                if (!mfile.exists()) {
                    mfile.mkdirs();
                }
                //Download file
                FileOutputStream fileOutput = null;
                try {
                    if (mfile.exists()) {
                        fileOutput = new FileOutputStream(mfile + "/" + rssSection + ".xml");
                    } else {
                        fileOutput = new FileOutputStream(Environment.DIRECTORY_DOWNLOADS);
                    }

                    //Copy from Downloaded to cache folder and compares with old file
                    File newXmlFile = null;
                    File oldXmlFile = null;
                    // <section>.xml always takes the fresh download; <section>-old.xml is the kept
                    // copy that getRssItems reads for statuses other than 1.
                    newXmlFile = new File(mfile + File.separator + rssSection + ".xml");
                    oldXmlFile = new File(mfile + File.separator + rssSection + "-old.xml");


                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    long total = 0;
                    int i = 0;
                    int progress = 0;
                    while ((bufferLength = input.read(buffer)) != -1) {
                        total += bufferLength;
                        progress = (int) total * 100 / fileLength;

                        if (progress % 10 == 0) {
                            if (i != progress) {
                                i = progress;
                            }

                        }
                        fileOutput.write(buffer, 0, bufferLength);
                    }
                    fileOutput.close();

                    //compares new and old file
                    isNewFile = compareFiles(newXmlFile, oldXmlFile);
                    if (isNewFile == 0) {
                        isNewFile = oldFileExist(oldXmlFile);
                    }

                } catch (FileNotFoundException e) {
                    logger.log(Level.INFO, message, e);
                } catch (IOException e) {
                    logger.log(Level.INFO, message, e);
                } finally {
                    if (fileOutput != null) {
                        fileOutput.close();
                    }
                    // An IOException from closing here reaches the outer catch and is logged.
                    input.close();
                }
        } catch (NoSuchAlgorithmException e) {
            logger.log(Level.INFO, message, e);
        } catch (KeyManagementException e) {
            logger.log(Level.INFO, message, e);
        } catch (FileNotFoundException e) {
            logger.log(Level.INFO, message, e);
        } catch (MalformedURLException e) {
            logger.log(Level.INFO, message, e);
        } catch (IOException e) {
            logger.log(Level.INFO, message, e);
        }
        return isNewFile;
    }

    /**
     * Creates missing parent directories and the target, then overwrites from position 0. Errors
     * during the transfer are logged and rethrown, like errors creating the target, so
     * compareFiles returns 0. Both channels are closed.
     */
    private static void copyFile(File src, File dst) throws IOException {
        if(!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();
        if(!dst.exists()) {
            dst.createNewFile();
        }
        try (FileChannel sourceChannel = new FileInputStream(src).getChannel();
             FileChannel destinationChannel = new FileOutputStream(dst).getChannel()) {
            destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
        }
        catch (IOException e){
            logger.log(Level.INFO, e.toString());
            throw e;
        }
    }

    //Comparing two xml files; storing the latest one to 'cache' directory and returns '0' to get old one from files
    private int compareFiles(File newFile, File oldFile){
        int isNewFile = 0;
        // Only sizes are compared: a fresh file of 1520 bytes against a 1500-byte copy gives 1,
        // while two files of equal length count as unchanged and give 0 whatever their content.
        if(newFile.exists() && oldFile.exists()) {
            if (oldFile.length() != newFile.length()) {
                try {
                    //Copy process
                    copyFile(newFile, oldFile);
                    isNewFile = 1;  //Detects new file
                }
                catch (Exception e){
                    isNewFile = 0;
                    logger.log(Level.INFO, message, e);
                }
            }
        }
        else if(!oldFile.exists()){
            try {
                copyFile(newFile, oldFile);
                isNewFile = 2;  //first download of the file.
            }
            catch (Exception e){
                isNewFile = 0;
                logger.log(Level.INFO, message, e);
            }
        }
        return isNewFile;
    }

    /**
     * Turns a 0 from compareFiles into 3 when the old copy is on disk, so getRssItems parses it.
     */
    private int oldFileExist(File oldFile) throws IOException{
        if(!oldFile.exists()){
            return 0;
        }
        else{
            return 3;
        }
    }
}
