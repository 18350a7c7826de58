/*
 * Downloads a settings XML file into the app's external cache directory and reads two on/off
 * flags, dfp and sas, from the cached copy. DownloadFile fetches settingsUrl and writes
 * settings.xml; GetSettings opens that file through FileDetector and passes it to parse, which
 * sets the public fields. GetSettings only sees what an earlier DownloadFile wrote, so the
 * download has to finish first for fresh values. DownloadFile and GetSettings log their errors
 * instead of throwing them.
 */
package com.brasatix.mstar.helper;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.brasatix.mstar.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RssSettings {
    /**
     * Both start false and parse only ever sets them to true, never back to false, so a reused
     * instance keeps a flag once it is on.
     */
    public Boolean sas = false;
    public Boolean dfp = false;
    private Logger logger = Logger.getLogger(RssSettings.class.getName());
    private String message ="Unexpected Exception in processing!";
    private Context context;
    private File cacheDir;
    private String settingsUrl;


    public RssSettings(Context context){
        this.context=context;
    }
    public RssSettings(Context context, String settingsUrl){
        this.context=context;
        this.settingsUrl = settingsUrl;
    }

    /**
     * With no cached file, FileDetector returns null, parse throws on it and the error is logged,
     * leaving both flags unchanged.
     */
    public void GetSettings(){
        try {
           parse(FileDetector());
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Only the two-argument constructor sets settingsUrl, and without it new URL fails and the
     * error is logged. A null context also throws in the else branch below and is logged, so
     * nothing is written.
     */
    public void DownloadFile() {
        InputStream input = null;
        FileOutputStream fileOutput = null;
        try {

            URL url = new URL(settingsUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();

            // getContentLength gives -1 when the length is unknown.
            int fileLength = urlConnection.getContentLength();
            // Only the length is read from this connection, so it is let go here.
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
            // download the file
            input = url.openStream();

            File mfile =null;
            // The resource path is appended to the external cache directory, matching the path
            // FileDetector builds.
            if(context!=null && !context.getResources().getString(R.string.app_storage_cache_path).isEmpty())
            {
                mfile = new File(context.getExternalCacheDir(), context.getResources().getString(R.string.app_storage_cache_path));
            }
            else{
                // An empty path means the cache directory itself, where FileDetector looks.
                mfile = context.getExternalCacheDir();
            }
            cacheDir = mfile;

            if (!mfile.exists())
            {
                mfile.mkdirs();
            }

            if (mfile.exists()) {
                // Overwrites any earlier settings.xml; the stream is closed in finally even when
                // the copy stops partway.
                fileOutput = new FileOutputStream(mfile + "/settings.xml");
            } else {
                fileOutput = new FileOutputStream(Environment.DIRECTORY_DOWNLOADS+ "/settings.xml");
            }

            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            long total = 0;
            int i = 0;
            int progress = 0;
            while ( (bufferLength = input.read(buffer)) != -1 ) {
                total += bufferLength;
                progress = (int) total * 100 / fileLength;

                if( (progress % 10 == 0) ){
                    if(i != progress){
                        i = progress;
                    }

                }
                fileOutput.write(buffer, 0, bufferLength);
            }
        } catch (FileNotFoundException e) {
            logger.log(Level.INFO, message, e);
        } catch (IOException e) {
            logger.log(Level.INFO, message, e);
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        } finally {
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                logger.log(Level.INFO, message, e);
            }
        }
    }

    /**
     * Without a Context a fixed path under external storage is used instead. Returns null when
     * settings.xml is absent or opening fails; parse closes the returned stream.
     */
    private FileInputStream FileDetector(){

        try {
            File file = null;

            // Looks in the same place DownloadFile writes to
            if (context != null) {
                file = new File(context.getExternalCacheDir(), context.getResources().getString(R.string.app_storage_cache_path) + File.separator + "settings.xml");
            } else {
                file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.brasatix.mstar/cache/settings.xml");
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


    public void parse(InputStream inputStream) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parser.nextTag();
            readFeed(parser);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Two nextTag calls land on the root's first child, whose children are scanned. Elements other
     * than dfp and sas are not skipped, so the loop ends at the first END_TAG it meets; an unknown
     * element before dfp, e.g. <x>1</x>, stops the scan at </x>.
     */
    private void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.nextTag();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("dfp")) {
                parser.require(XmlPullParser.START_TAG, null, "dfp");
                if (parser.next() == XmlPullParser.TEXT) {
                    try {
                        // Only the number 1 turns the flag on; 0 or 2 leaves it as it was.
                        // Non-numeric text is logged and nextTag is not reached, so the following
                        // next() returns this element's END_TAG and ends the scan.
                        if(Integer.parseInt(parser.getText())==1) {
                            dfp = true;
                        }
                        parser.nextTag(); //go to end tag
                    }
                    catch (Exception e){
                        logger.log(Level.INFO, message, e);
                    }
                }
            }
            // Same rules as dfp.
            if (name.equals("sas")) {
                parser.require(XmlPullParser.START_TAG, null, "sas");
                if (parser.next() == XmlPullParser.TEXT) {
                    try {
                        if(Integer.parseInt(parser.getText())==1) {
                            sas = true;
                        }
                        parser.nextTag(); //go to end tag
                    }
                    catch (Exception e){
                        logger.log(Level.INFO, message, e);
                    }
                }
            }
        }
    }
}
