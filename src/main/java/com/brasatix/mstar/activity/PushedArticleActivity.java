/*
 * Shows one pushed article, taken from the first element of the "RssItems" parcelable list in the
 * launching intent, by building a complete HTML page in code and loading it into a WebView.
 * onCreate picks the orientation, installs the custom toolbar, starts the analytics clients and
 * then assembles the page from the item's fields, using one of two size presets chosen by screen
 * layout. WebAppInterface is exposed to page script as "Android", so a tapped image opens
 * ViewImageActivity with the gallery of all article images, and CustomPushedWebViewClient sends
 * clicked links to mail or external view intents. In landscape, back and up navigation run
 * GetRSSDataTask, which fetches the main feed and hands it to MainActivityLandscape; portrait uses
 * normal back. The gotNetwork flag, read once in onCreate, gates the analytics calls in tracking,
 * sharing, resume and pause.
 */
package com.brasatix.mstar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.comscore.Analytics;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatix.mstar.AnalyticsTrackers;
import com.brasatix.mstar.AnalyticsUtils;
import com.brasatix.mstar.R;
import com.brasatix.mstar.helper.RssReader;
import com.brasatix.mstar.helper.Utils;
import com.brasatix.mstar.objects.ImageItem;
import com.brasatix.mstar.objects.RssItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushedArticleActivity extends AppCompatActivity {

	/**
	 * Stays null unless enable_ga is set and the tracker lookup succeeds; shareIt and TrackView
	 * check for null before sending.
	 */
	private Tracker mTracker;
	/**
	 * Starts true and becomes false only when portrait_only is false and the screen is at least
	 * xlarge. It decides the requested orientation and whether back and up go through
	 * GetRSSDataTask.
	 */
	private Boolean isPortrait = true;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Set between onActionModeStarted and onActionModeFinished, so onPause can close a selection
	 * bar that is still open.
	 */
	private ActionMode mActionMode;
	/**
	 * Sampled once at creation and not refreshed later. The comScore enter and exit calls in
	 * onResume and onPause read the same flag, so they stay paired.
	 */
	private Boolean gotNetwork = false;
	private static String FlurryStorySectionLabel = "Breaking News";
	/**
	 * Filled from the item's section only when opening images in a new activity is enabled and the
	 * section is non-empty. It is passed on as the "ImageSection" extra.
	 */
	private String sectionName = "";
	private Logger logger = Logger.getLogger(PushedArticleActivity.class.getName());
	/**
	 * Shared text for every exception this activity logs at INFO level.
	 */
	private String message = "Unexpected Exception in processing!";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole setup runs inside one try. An exception is logged, and the screen keeps
		// whatever was built before the failure.
		try {
			setContentView(R.layout.activity_pushed_article);
			gotNetwork = Utils.isNetworkAvailable(PushedArticleActivity.this);
			Boolean enableOpenImageInNewActivity = getResources().getBoolean(R.bool.enable_open_image_in_new_activity);
			// Example: portrait_only false on an xlarge screen gives landscape; with portrait_only
			// true, any screen stays portrait.
			if(!getResources().getBoolean(R.bool.portrait_only) && isXLargeScreen(PushedArticleActivity.this)) {
				isPortrait = false;
			}
			if(!Boolean.TRUE.equals(isPortrait)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
	        LayoutInflater inflater = getLayoutInflater();
	        // The view is inflated with no parent and then attached as the action bar's custom
	        // view with match-parent width and height.
	        View actionBarView = inflater.inflate(R.layout.app_bar_with_logo, null);
	        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
	        getSupportActionBar().setCustomView(actionBarView, params);
	        getSupportActionBar().setDisplayShowCustomEnabled(true);
			// Each analytics client starts in its own try, so a failure in one does not skip the
			// others.
			try {
				if (getResources().getBoolean(R.bool.enable_ga)) {
					// Get tracker.
					mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
				}
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
			try {
				if (getResources().getBoolean(R.bool.enable_firebase)) {
					mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
					mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
				}
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
			try {
				if (getResources().getBoolean(R.bool.enable_comscore)) {
					// START comScore
					AnalyticsUtils.trackComScore(this, null);
					// END comScore
				}
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
	        
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_button);
			
			Intent intent = getIntent();
			// Only the first item is shown. A missing or empty list leaves the WebView blank, with
			// no page view tracked.
			ArrayList<RssItem> rssItems = intent.getParcelableArrayListExtra("RssItems");
			// actionBarView is checked as well because its context is used later for the network
			// check before loading.
			if(rssItems != null && !rssItems.isEmpty() && actionBarView != null) {
				RssItem pushedRssItem = rssItems.get(0);
				WebView webView = findViewById(R.id.webViewPushedArticle);
				if(webView != null) {
					// Installed before any content loads, so every link navigation from the
					// article goes through the custom client.
					webView.setWebViewClient(new CustomPushedWebViewClient());
					webView.getSettings().setJavaScriptEnabled(true);
					webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					MobileAds.registerWebView(webView);
					webView.requestFocusFromTouch();
					webView.setWebChromeClient(new WebChromeClient());
					
					// Compatibility mode lets some insecure subresources load inside the
					// https-based page; the setting exists only from API 21.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
					}
					if(pushedRssItem != null) {
						String html = "";
						String imgSrcArr = "";
						// The gallery list is built only when images should open in a new
						// activity. Otherwise imgSrcArr stays empty and no onClick handlers are
						// injected.
						if(Boolean.TRUE.equals(enableOpenImageInNewActivity)) {
							String str = "";
							if(pushedRssItem.getLead() != null) {
								str = pushedRssItem.getLead();
							}
							if(pushedRssItem.getContent() != null) {
								str += pushedRssItem.getContent();
							}
	
							// The match is case-insensitive and captures the src value when it is
							// in single or double quotes; an unquoted src is not collected.
							Pattern p = Pattern.compile("(?i)<img[^>]+?src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
							Matcher m = p.matcher(str);
							
							// Collect all image sources, separated by '|'
							while(m.find()) {
								// Example: lead `<img src='a.jpg'>` plus content `<IMG alt=x
								// src="b.png">` gives "a.jpg|b.png|". The trailing separator is
								// harmless because String.split drops trailing empty strings.
								imgSrcArr += m.group(1) + "|";
							}
							if(pushedRssItem.getSection() != null && !pushedRssItem.getSection().isEmpty()) {
								sectionName = pushedRssItem.getSection();
							}
						}
						
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
							
							// Head-only page, used as is when the item has no title. The head
							// carries the viewport script, external script and font includes, and
							// the openImageInActivity wrapper that forwards to the "Android"
							// object. In this preset the full-width image rule is inside a CSS
							// comment, so images keep their natural size up to the page width.
							html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\" /><meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">"
									+ "<script type=\"text/javascript\">"
									+ "/*<![CDATA[*/$(function(){if(/Android|webOS|iPhone|iPad|iPod|BlackBerry/i.test(navigator.userAgent)){var b=($(window).width()<window.screen.width)?$(window).width():window.screen.width;var c=480;var a=b/c;if(b<c){$(\"#Viewport\").attr(\"content\",\"initial-scale=\"+a+\", maximum-scale=\"+a+\", minimum-scale=\"+a+\", user-scalable=yes, width=\"+b)}else{$(\"#Viewport\").attr(\"content\",\"initial-scale=1.0, maximum-scale=2, minimum-scale=1.0, user-scalable=yes, width=\"+b)}}});/*]]>*/"
									+ "</script>"
									+ "<script src=\"https://static.apester.com/js/sdk/v1.1/apester-sdk.min.js\"></script>"
									+ "<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.9.1/jquery.min.js\"></script><script src=\"https://platform.instagram.com/en_US/embeds.js\"></script><script type=\"text/javascript\">"
									+ "\nfunction openImageInActivity(imgSrcArr, imgSrc) {\n"
									+ "    Android.openImageInActivity(imgSrcArr, imgSrc);\n"
									+ "}\n"
									+ "</script>"
									+ "<link rel='stylesheet' type='text/css' data-feo-type=\"earlycss\" href='https://fonts.googleapis.com/css?family=Droid+Serif:400,700|Francois+One|Open+Sans+Condensed:700,300|Open+Sans:400,800,600,700|Roboto:400,400italic,700,700italic|Roboto+Condensed:400,700' />"
									+ "</head><body><style>"
									+ "p {margin-top:0} body {font-family:'Roboto';font-weight:normal} .wp-caption, img {max-width:100% !important} iframe {max-width:100% !important;} /*img {display:block;margin-left:auto;margin-right:auto;width:100%; height: auto!important;padding-bottom:5px;}*/ .wp-caption{margin:0 0 15px 0} .embeded-image div{margin:0 0 15px 0} .wp-video-shortcode{width:100%!important;height:auto} .wp-video{max-width:100%; width:100%!important; 100%!important;} "
									+ "div.sasinline>div>img { width: 1px !important; height: 1px !important; }</style>";
	
							if(pushedRssItem.getTitle() != null) {
								// With a title, the page is rebuilt from scratch as the same head
								// plus a bold left-aligned title block. This assignment replaces
								// the string above rather than appending to it.
								html  = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\" /><meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">"
										+ "<script type=\"text/javascript\">"
										+ "/*<![CDATA[*/$(function(){if(/Android|webOS|iPhone|iPad|iPod|BlackBerry/i.test(navigator.userAgent)){var b=($(window).width()<window.screen.width)?$(window).width():window.screen.width;var c=480;var a=b/c;if(b<c){$(\"#Viewport\").attr(\"content\",\"initial-scale=\"+a+\", maximum-scale=\"+a+\", minimum-scale=\"+a+\", user-scalable=yes, width=\"+b)}else{$(\"#Viewport\").attr(\"content\",\"initial-scale=1.0, maximum-scale=2, minimum-scale=1.0, user-scalable=yes, width=\"+b)}}});/*]]>*/"
										+ "</script>"
										+ "<script src=\"https://static.apester.com/js/sdk/v1.1/apester-sdk.min.js\"></script>"
										+ "<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.9.1/jquery.min.js\"></script><script src=\"https://platform.instagram.com/en_US/embeds.js\"></script><script type=\"text/javascript\">"
										+ "\nfunction openImageInActivity(imgSrcArr, imgSrc) {\n"
										+ "    Android.openImageInActivity(imgSrcArr, imgSrc);\n"
										+ "}\n"
										+ "</script>"
										+ "<link rel='stylesheet' type='text/css' data-feo-type=\"earlycss\" href='https://fonts.googleapis.com/css?family=Droid+Serif:400,700|Francois+One|Open+Sans+Condensed:700,300|Open+Sans:400,800,600,700|Roboto:400,400italic,700,700italic|Roboto+Condensed:400,700' />"
										+ "</head><body><style>"
										+ "p {margin-top:0} body {font-family:'Roboto';font-weight:normal} .wp-caption, img {max-width:100% !important} iframe {max-width:100% !important;} /*img {display:block;margin-left:auto;margin-right:auto;width:100%; height: auto!important;padding-bottom:5px;}*/ .wp-caption{margin:0 0 15px 0} .embeded-image div{margin:0 0 15px 0} .wp-video-shortcode{width:100%!important;height:auto} .wp-video{max-width:100%; width:100%!important; 100%!important;} "
										+ "div.sasinline>div>img { width: 1px !important; height: 1px !important; }</style>"
										+ "<div style='margin:5px 0 15px 0;font-size:32;font-weight:bold;text-align:left'>"
										+ pushedRssItem.getTitle()
										+ "</div>";
							}
							
							if(pushedRssItem.getPubDate() != null) {
								String pubDate = "<div style='margin:5px 0 15px 0;font-size:19;text-align:left;color:#5B6875;'>"
										+ pushedRssItem.getPubDate()
										+ "</div>";
								
								html += pubDate;
							}
							
							if(pushedRssItem.getAuthor() != null) {
								String author = "<div style='margin:5px 0 15px 0;font-size:19;text-align:left;color:#5B6875;'>"
										+ pushedRssItem.getAuthor()
										+ "</div>";
								
								html += author;
							}
							
							// The lead block is emitted only when a lead exists. A YouTube video
							// id then replaces the lead HTML completely with an embedded player.
							if(pushedRssItem.getLead() != null) {
								String imageLead = "";
								if(pushedRssItem.getVideoId() != null && pushedRssItem.getVideoPlatform() != null && pushedRssItem.getVideoPlatform().equals("youtube")) {
									// The script loads the YouTube iframe API by inserting its
									// script tag before the first script on the page. When the API
									// is ready it creates the player in the "player" div and
									// forwards play, pause and end state changes to same-named
									// functions on the "Android" object.
									imageLead = "<div id=\"player\"></div>"
											+ "<script>"
											+ "\nvar tag = document.createElement('script');"
											+ "\ntag.src = \"https://www.youtube.com/iframe_api\";"
											+ "\nvar firstScriptTag = document.getElementsByTagName('script')[0];"
											+ "\nfirstScriptTag.parentNode.insertBefore(tag, firstScriptTag);"
											+ "\nvar player;"
											+ "\nfunction onYouTubeIframeAPIReady() {"
											+ "\nplayer = new YT.Player('player', {"
											+ "\nheight: '400',"
											+ "\nwidth: '640',"
											+ "\nvideoId: '"
											+ pushedRssItem.getVideoId()
											+ "',"
											+ "events: {\n'onStateChange': onPlayerStateChange\n}\n});\n}\nfunction onPlayerStateChange(event) {\nif (event.data == YT.PlayerState.PLAYING) {\nhandleVideoPlaying();\n}else if (event.data == YT.PlayerState.PAUSED) {\nhandleVideoPaused();\n}else if (event.data == YT.PlayerState.ENDED) {\nhandleVideoEnded();\n}\n}"
											+ "\nfunction getVideoDuration(dur) {\n"
											+ "\tAndroid.getVideoDuration(dur);\n"
											+ "}\n"
											+ "function handleVideoPlaying() {\n"
											+ "\tAndroid.handleVideoPlaying();\n"
											+ "}\n"
											+ "function handleVideoPaused() {\n"
											+ "\tAndroid.handleVideoPaused();\n"
											+ "}\n"
											+ "function handleVideoEnded() {\n"
											+ "\tAndroid.handleVideoEnded();\n"
											+ "}\n"
											+ "</script>";
								}
								else if(Boolean.TRUE.equals(enableOpenImageInNewActivity)) {
									imageLead = "<div style='margin:5px 0 0 0;font-size:19;text-align:center;'>"
											+ pushedRssItem.getLead().replace("<img ", "<img onClick='openImageInActivity(\""+ imgSrcArr + "\", this.src)' ")
											+ "</div>";
								}
								else {
									imageLead = "<div style='margin:5px 0 0 0;font-size:19;text-align:center;'>"
											+ pushedRssItem.getLead()
											+ "</div>";
								}
								html += imageLead;
							}
	
							// The caption is added even when the lead is absent, so it can appear
							// without an image above it.
							if(pushedRssItem.getLeadCaption() != null) {
								String imageCaption = "<div style='margin:0 0 5px 0;font-size:19;color:#5B6875;'>"
										+ pushedRssItem.getLeadCaption()
										+ "</div>";
								html += imageCaption;
							}
							
							if(pushedRssItem.getContent() != null) {
								String content = "";
								if(Boolean.TRUE.equals(enableOpenImageInNewActivity)) {
									content  = "<div style='margin:18px 0 5px 0; font-size:24;word-wrap: break-word;color:#000000;line-height:150%;'>"
											+ pushedRssItem.getContent().replace("<img ", "<img onClick='openImageInActivity(\""+ imgSrcArr + "\", this.src)' ")
											+ "</div><br/>";
								}
								else {
									content  = "<div style='margin:18px 0 5px 0; font-size:24;word-wrap: break-word;color:#000000;line-height:150%;'>"
											+ pushedRssItem.getContent()
											+ "</div><br/>";
								}
								
								html += content;
							}
	
							String copyright = "<div style='margin:16px 0 0 0; font-size:13; text-align:center;color:#5B6875'>"
									+ getString(R.string.copyright_text, Calendar.getInstance().get(Calendar.YEAR))
									+ "</div></body></html>";
	
							html += copyright;
						}
						else {
							
							// Same head as the xlarge preset, except the image rule is active
							// here: images are centred as blocks, stretched to full width and
							// given auto height.
							html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\" /><meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">"
									+ "<script type=\"text/javascript\">"
									+ "/*<![CDATA[*/$(function(){if(/Android|webOS|iPhone|iPad|iPod|BlackBerry/i.test(navigator.userAgent)){var b=($(window).width()<window.screen.width)?$(window).width():window.screen.width;var c=480;var a=b/c;if(b<c){$(\"#Viewport\").attr(\"content\",\"initial-scale=\"+a+\", maximum-scale=\"+a+\", minimum-scale=\"+a+\", user-scalable=yes, width=\"+b)}else{$(\"#Viewport\").attr(\"content\",\"initial-scale=1.0, maximum-scale=2, minimum-scale=1.0, user-scalable=yes, width=\"+b)}}});/*]]>*/"
									+ "</script>"
									+ "<script src=\"https://static.apester.com/js/sdk/v1.1/apester-sdk.min.js\"></script>"
									+ "<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.9.1/jquery.min.js\"></script><script src=\"https://platform.instagram.com/en_US/embeds.js\"></script><script type=\"text/javascript\">"
									+ "\nfunction openImageInActivity(imgSrcArr, imgSrc) {\n"
									+ "    Android.openImageInActivity(imgSrcArr, imgSrc);\n"
									+ "}\n"
									+ "</script>"
									+ "<link rel='stylesheet' type='text/css' data-feo-type=\"earlycss\" href='https://fonts.googleapis.com/css?family=Droid+Serif:400,700|Francois+One|Open+Sans+Condensed:700,300|Open+Sans:400,800,600,700|Roboto:400,400italic,700,700italic|Roboto+Condensed:400,700' />"
									+ "</head><body><style>"
									+ "p {margin-top:0} body {font-family:'Roboto';font-weight:normal} .wp-caption, img {max-width:100% !important} iframe {max-width:100% !important;} img {display:block;margin-left:auto;margin-right:auto;width:100%; height: auto!important;padding-bottom:5px;} .wp-caption{margin:0 0 15px 0} .embeded-image div{margin:0 0 15px 0} .wp-video-shortcode{width:100%!important;height:auto} .wp-video{max-width:100%; width:100%!important; 100%!important;} "
									+ "div.sasinline>div>img { width: 1px !important; height: 1px !important; }</style>";
	
							if(pushedRssItem.getTitle() != null) {
								// With a title, the page is rebuilt from scratch as head plus a
								// 22-size title block. This replaces the head-only string.
								html  = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\" /><meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">"
										+ "<script type=\"text/javascript\">"
										+ "/*<![CDATA[*/$(function(){if(/Android|webOS|iPhone|iPad|iPod|BlackBerry/i.test(navigator.userAgent)){var b=($(window).width()<window.screen.width)?$(window).width():window.screen.width;var c=480;var a=b/c;if(b<c){$(\"#Viewport\").attr(\"content\",\"initial-scale=\"+a+\", maximum-scale=\"+a+\", minimum-scale=\"+a+\", user-scalable=yes, width=\"+b)}else{$(\"#Viewport\").attr(\"content\",\"initial-scale=1.0, maximum-scale=2, minimum-scale=1.0, user-scalable=yes, width=\"+b)}}});/*]]>*/"
										+ "</script>"
										+ "<script src=\"https://static.apester.com/js/sdk/v1.1/apester-sdk.min.js\"></script>"
										+ "<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.9.1/jquery.min.js\"></script><script src=\"https://platform.instagram.com/en_US/embeds.js\"></script><script type=\"text/javascript\">"
										+ "\nfunction openImageInActivity(imgSrcArr, imgSrc) {\n"
										+ "    Android.openImageInActivity(imgSrcArr, imgSrc);\n"
										+ "}\n"
										+ "</script>"
										+ "<link rel='stylesheet' type='text/css' data-feo-type=\"earlycss\" href='https://fonts.googleapis.com/css?family=Droid+Serif:400,700|Francois+One|Open+Sans+Condensed:700,300|Open+Sans:400,800,600,700|Roboto:400,400italic,700,700italic|Roboto+Condensed:400,700' />"
										+ "</head><body><style>"
										+ "p {margin-top:0} body {font-family:'Roboto';font-weight:normal} .wp-caption, img {max-width:100% !important} iframe {max-width:100% !important;} img {display:block;margin-left:auto;margin-right:auto;width:100%; height: auto!important;padding-bottom:5px;} .wp-caption{margin:0 0 15px 0} .embeded-image div{margin:0 0 15px 0} .wp-video-shortcode{width:100%!important;height:auto} .wp-video{max-width:100%; width:100%!important; 100%!important;} "
										+ "div.sasinline>div>img { width: 1px !important; height: 1px !important; }</style>"
										+ "<div style='margin:5px 0 12px 0;font-size:22;font-weight:bold;text-align:left'>"
										+ pushedRssItem.getTitle()
										+ "</div>";
							}
	
							if(pushedRssItem.getPubDate() != null) {
								String pubDate = "<div style='margin:5px 0 12px 0;font-size:14;text-align:left;color:#5B6875;'>"
										+ pushedRssItem.getPubDate()
										+ "</div>";
								
								html += pubDate;
							}
							
							if(pushedRssItem.getAuthor() != null) {
								String author = "<div style='margin:5px 0 12px 0;font-size:14;text-align:left;color:#5B6875;'>"
										+ pushedRssItem.getAuthor()
										+ "</div>";
								
								html += author;
							}
	
							if(pushedRssItem.getLead() != null) {
								String imageLead = "";
								if(pushedRssItem.getVideoId() != null && pushedRssItem.getVideoPlatform() != null && pushedRssItem.getVideoPlatform().equals("youtube")) {
									// Same player script as the xlarge preset, but at 320x200 and
									// followed by a line break.
									imageLead = "<div id=\"player\"></div><br/>"
											+ "<script>"
											+ "\nvar tag = document.createElement('script');"
											+ "\ntag.src = \"https://www.youtube.com/iframe_api\";"
											+ "\nvar firstScriptTag = document.getElementsByTagName('script')[0];"
											+ "\nfirstScriptTag.parentNode.insertBefore(tag, firstScriptTag);"
											+ "\nvar player;"
											+ "\nfunction onYouTubeIframeAPIReady() {"
											+ "\nplayer = new YT.Player('player', {"
											+ "\nheight: '200',"
											+ "\nwidth: '320',"
											+ "\nvideoId: '"
											+ pushedRssItem.getVideoId()
											+ "',"
											+ "events: {\n'onStateChange': onPlayerStateChange\n}\n});\n}\nfunction onPlayerStateChange(event) {\nif (event.data == YT.PlayerState.PLAYING) {\nhandleVideoPlaying();\n}else if (event.data == YT.PlayerState.PAUSED) {\nhandleVideoPaused();\n}else if (event.data == YT.PlayerState.ENDED) {\nhandleVideoEnded();\n}\n}"
											+ "\nfunction getVideoDuration(dur) {\n"
											+ "\tAndroid.getVideoDuration(dur);\n"
											+ "}\n"
											+ "function handleVideoPlaying() {\n"
											+ "\tAndroid.handleVideoPlaying();\n"
											+ "}\n"
											+ "function handleVideoPaused() {\n"
											+ "\tAndroid.handleVideoPaused();\n"
											+ "}\n"
											+ "function handleVideoEnded() {\n"
											+ "\tAndroid.handleVideoEnded();\n"
											+ "}\n"
											+ "</script>";
								}
								else if(Boolean.TRUE.equals(enableOpenImageInNewActivity)) {
									// Same onClick injection as the xlarge preset, with 14-size
									// text.
									imageLead = "<div style='margin:5px 0 0 0;font-size:14;text-align:center;'>"
											+ pushedRssItem.getLead().replace("<img ", "<img onClick='openImageInActivity(\""+ imgSrcArr + "\", this.src)' ")
											+ "</div>";
								}
								else {
									imageLead = "<div style='margin:5px 0 0 0;font-size:14;text-align:center;'>"
											+ pushedRssItem.getLead()
											+ "</div>";
								}
								html += imageLead;
							}
	
							if(pushedRssItem.getLeadCaption() != null) {
								String imageCaption = "<div style='margin:0 0 5px 0;font-size:14;color:#5B6875;'>"
										+ pushedRssItem.getLeadCaption()
										+ "</div>";
								html += imageCaption;
							}
							
							if(pushedRssItem.getContent() != null) {
								String content = "";
								if(Boolean.TRUE.equals(enableOpenImageInNewActivity)) {
									content  = "<div style='margin:15px 0 5px 0; font-size:17;word-wrap: break-word;color:#000000;line-height:150%;'>"
											+ pushedRssItem.getContent().replace("<img ", "<img onClick='openImageInActivity(\""+ imgSrcArr + "\", this.src)' ")
											+ "</div><br/>";
								}
								else {
									content  = "<div style='margin:15px 0 5px 0; font-size:17;word-wrap: break-word;color:#000000;line-height:150%;'>"
											+ pushedRssItem.getContent()
											+ "</div><br/>";
								}
								
								html += content;
							}
	
							String copyright = "<div style='margin:16px 0 0 0; font-size:11; text-align:center;color:#5B6875'>"
									+ getString(R.string.copyright_text, Calendar.getInstance().get(Calendar.YEAR))
									+ "</div></body></html>";
	
							html += copyright;
						}
	
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
							// The bridge object is added before loading so the page's scripts can
							// reach it as "Android". Below KitKat it is not added, and calls to
							// Android.* from the page find no object.
							webView.addJavascriptInterface(new PushedArticleActivity.WebAppInterface(PushedArticleActivity.this), "Android");
						}
						// Connectivity is checked again here instead of reusing gotNetwork.
						// Online, the page loads with default caching; offline, LOAD_CACHE_ONLY is
						// set before loading so subresources come only from the cache. The base
						// URL gives relative links and includes an https origin.
						if (Utils.isNetworkAvailable(actionBarView.getContext())) {
							webView.loadDataWithBaseURL("https://www.news-portal.example/", html, "text/html", "utf-8", null);
							webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
						} else {
							webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
							webView.loadDataWithBaseURL("https://www.news-portal.example/", html, "text/html", "utf-8", null);
						}
						if(Boolean.TRUE.equals(gotNetwork)) {
							// The item's link is passed both as the tracking label and as the link
							// argument.
							TrackView(pushedRssItem.getLink(), pushedRssItem.getLink(), pushedRssItem.getTitle());
						}
					}
				}
			}
		}
		catch(Exception ex) {
			logger.log(Level.INFO, message, ex);
		}
	}
	
	/**
	 * A non-static inner class, so it can call the activity's startActivity and read sectionName.
	 */
	public class WebAppInterface {
	    Context mContext;
	
	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }
	    
	    @JavascriptInterface
	    public void openImageInActivity(String imgSrcArr, String imgSrc) {
	    	// An empty list or empty clicked source opens nothing.
	    	if(!imgSrcArr.isEmpty() && !imgSrc.isEmpty()) {
	    		String[] imgSrcList = imgSrcArr.split("\\|");
	    		String clickSrc = imgSrc;
	    		int i = 0;
	    		int imageItemsPosition = 0;
	    		Intent intent = new Intent(mContext, ViewImageActivity.class);
	    		ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	    		
	    		// Cuts everything after ".ashx", such as a query string, and encodes spaces as
	    		// %20. Example: "pic/a b.ashx?w=300" becomes "pic/a%20b.ashx". List entries get
	    		// the same treatment so both sides compare equal.
	    		if(imgSrc.contains(".ashx")) {
                    clickSrc = imgSrc.substring(0, imgSrc.indexOf(".ashx") + 5).replace(" ", "%20");
                }
	    		
	    		for(String s: imgSrcList) {
                    if(s.contains(".ashx")) {
                    	s = s.substring(0, s.indexOf(".ashx") + 5).replace(" ", "%20");
                    }
	    			imageItems.add(new ImageItem(s, ""));
	    			// A match is exact string equality. this.src in the page is the resolved
	    			// absolute URL, so a relative list entry never matches and the position stays
	    			// 0. With duplicates, the last match wins.
	    			if(s.equals(clickSrc)) {
	    				imageItemsPosition = i;
	    			}
	    			i++;
	    		}
	    		// The viewer receives the section, the start index and one ImageItem per collected
	    		// source, in page order.
	    		intent.putExtra("ImageSection", sectionName);
				intent.putExtra("ImageItemsPosition", imageItemsPosition);
	    		intent.putParcelableArrayListExtra("ImageItems", imageItems);
	    		startActivity(intent);
	    	}
	    }
	}
	
	@Override
	public void onBackPressed()
	{
		// In landscape, back fetches the main feed first. GetRSSDataTask then opens the landscape
		// main screen or, if the feed fails, just finishes.
		if(!Boolean.TRUE.equals(isPortrait)) {
			new GetRSSDataTask().execute();
		}
		else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Supplies the share action; the up arrow set in onCreate arrives through
		// onOptionsItemSelected as a non-share item.
		getMenuInflater().inflate(R.menu.pushed_article_nav, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = getIntent();
		// Every item except share, mainly the up arrow, is treated as navigation.
		if(item.getItemId() != R.id.action_share) {
			try {
				if(intent != null) {
					Boolean isFromNotification = intent.getBooleanExtra("IsFromNotication", false);
					// A launch flagged as coming from a notification opens the matching main
					// activity on top of this one, without finishing it. Any other launch behaves
					// like back.
					if(isFromNotification != null && Boolean.TRUE.equals(isFromNotification)) {
						// Unboxes isPortrait, which always holds a value from its initializer.
						if(!isPortrait) {
	    					Intent intent2 = new Intent(PushedArticleActivity.this, MainActivityLandscape.class);
	    					startActivity(intent2);
		    			}
		    			else {
							Intent intent2 = new Intent(PushedArticleActivity.this, MainActivity.class);
							startActivity(intent2);
		    			}
					}
					else {
						if(!isPortrait) {
							new GetRSSDataTask().execute();
		    			}
		    			else {
		    				super.onBackPressed();
		    			}
					}
				}
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
		}
		else {
			try {
				if(intent != null) {
					// Sharing re-reads the first item from the launching intent rather than
					// keeping a reference from onCreate.
					ArrayList<RssItem> rssItems = intent.getParcelableArrayListExtra("RssItems");
		            if(rssItems != null && rssItems.get(0) != null) {
		            	shareIt(rssItems.get(0).getLink(), rssItems.get(0).getTitle());
		            }
				}
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
		}
		
		// Every item is reported as handled, so the framework's default up handling never runs.
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs only when the network was available at creation, matching the exit call in onPause.
		if(Boolean.TRUE.equals(gotNetwork)) {
			try {
				if (getResources().getBoolean(R.bool.enable_comscore)) {
					// START comScore
					try {
						Analytics.notifyEnterForeground();
					} catch (Exception ex) {
						logger.log(Level.INFO, message, ex);
					}
					// END comScore
				}
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if(Boolean.TRUE.equals(gotNetwork)) {
			try {
				if (getResources().getBoolean(R.bool.enable_comscore)) {
					// START comScore
					Analytics.notifyExitForeground();
					// END comScore
				}
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
		}
		
		// Closes any open selection action mode so it does not outlive the paused screen.
		endActionMode();
	}
	
	/**
	 * Sends share analytics only when gotNetwork is set, but always attempts to open the share
	 * chooser, with the title as subject and the link as text.
	 */
	private void shareIt(String shareLink, String title) {
		String category = getResources().getString(R.string.app_name_tracking);
		String action = "Click Share";
		String label = shareLink;
		if(Boolean.TRUE.equals(gotNetwork)) {
			try {
				if (getResources().getBoolean(R.bool.enable_ga)) {
					// Build and send an Event.
					if (mTracker != null) {
						mTracker.send(new HitBuilders.EventBuilder().setCategory(category)
								.setAction(action).setLabel(label).build());
					}
				}
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
			try {		
				// This SHARE event and the comScore label are each gated by their own resource
				// flag and wrapped in their own try.
				if (getResources().getBoolean(R.bool.enable_firebase)) {
					Bundle bundle = new Bundle();
					bundle.putString("click_button", "Share breaking news story");
					mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
				}
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
			try {
				if (getResources().getBoolean(R.bool.enable_comscore)) {
					// START comScore
					Analytics.getConfiguration().setPersistentLabel("click_button", "Share breaking news story");
					// END comScore
				}
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
			// Sent whenever gotNetwork holds, regardless of the enable_firebase flag. Any
			// exception is caught and logged.
			try {
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.CONTENT, title);
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Breaking news");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
		}
		try {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
			// A chooser is shown instead of a direct send, so the user picks the target app each
			// time.
			startActivity(Intent.createChooser(sharingIntent, "Kongsi dengan"));
		}
		catch(Exception ex) {
			logger.log(Level.INFO, message, ex);
		}
	}
	
	/**
	 * Keeps article links from navigating inside the article WebView: mail links open a compose
	 * intent and valid URLs open in an external app.
	 */
	public class CustomPushedWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null view or URL returns false, leaving the load to the WebView.
			if(view != null && url != null)
			{
				if (url.startsWith("mailto:")) {
					try {
				        // Recipient, subject, body and cc come from the parsed mailto URI.
				        // Returning true after the try means the WebView never loads a mailto URL
				        // itself, even if parsing or launching fails.
				        MailTo mt = MailTo.parse(url);
				        Intent i = newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
				        startActivity(i);
				        view.reload();
					}
					catch(Exception ex) {
						logger.log(Level.INFO, message, ex);
					}
					
			        return true;
			    }
				else if(URLUtil.isValidUrl(url))
				{
					//continue
				}
				else
				{
					return false;
				}
			}
			else
				return false;
			
			try {
				// Link analytics are gated by enable_fabric but sent through the Firebase client.
				// URLs containing the ad-click host are logged as ad clicks and all others as
				// inline links.
				if (getResources().getBoolean(R.bool.enable_fabric)) {
					Bundle bundle = new Bundle();
					if(url.contains("googleads.g.doubleclick.net")) {
						bundle.putString("method", "Click Ad");
						bundle.putString("Ad_Link", url);
						mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
					}
					else {
						bundle.putString("method", "Click Inline Link");
						bundle.putString("Inline_Link", url);
						mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
					}
				}
				// Valid URLs open through ACTION_VIEW, and returning true stops the WebView from
				// navigating away from the article.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
			return true;
		}

	}
	
	/**
	 * Records a view of the pushed article to each enabled analytics client, each in its own try,
	 * so one failure does not stop the rest.
	 */
	private void TrackView(String trackTitle, String link, String newsTitle) {
		try {
			if (getResources().getBoolean(R.bool.enable_ga)) {
				// [START screen_view_hit]
				if (mTracker != null) {
					String category = getResources().getString(R.string.app_name_tracking);
					String action = "View Notification";
					String label = trackTitle;
					mTracker.send(new HitBuilders.EventBuilder().setCategory(category)
							.setAction(action).setLabel(label).build());
					
					// The screen name is set on the tracker after the event has been sent, so it
					// applies to later hits, not this one.
					mTracker.setScreenName("Breaking news story");
				}
				// [END screen_view_hit]
			}
		}
		catch(Exception ex) {
			logger.log(Level.INFO, message, ex);
		}
		try {
			if (getResources().getBoolean(R.bool.enable_firebase)) {
				Bundle bundle = new Bundle();
				bundle.putString("view_notification", trackTitle);
				mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
			}
		}
		catch(Exception ex) {
			logger.log(Level.INFO, message, ex);
		}
		try {
			if (getResources().getBoolean(R.bool.enable_comscore)) {
				// START comScore
				Analytics.getConfiguration().setPersistentLabel("view_notification", trackTitle);
				// END comScore
			}
		}
		catch(Exception ex) {
			logger.log(Level.INFO, message, ex);
		}
		// Unlike the blocks above, this VIEW_ITEM event is not gated by a resource flag. The news
		// title is sent as content with the type "Breaking news".
		try {
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.CONTENT, newsTitle);
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Breaking news");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		}
		catch(Exception ex) {
			logger.log(Level.INFO, message, ex);
		}
	}
	
	/**
	 * The message/rfc822 type limits matching to apps that handle email. A null cc still yields a
	 * one-element CC array holding null.
	 */
	private Intent newEmailIntent(String address, String subject, String body, String cc) {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
	    intent.putExtra(Intent.EXTRA_TEXT, body);
	    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
	    intent.setType("message/rfc822");
	    return intent;
	}

	/**
	 * Fetches the main section's feed off the main thread so landscape back navigation can open
	 * the main screen with fresh items.
	 */
	private class GetRSSDataTask extends AsyncTask<Void, Void, List<RssItem>> {

		@Override
		protected List<RssItem> doInBackground(Void... strings) {
			try {
				// Any exception, including a failed fetch, is logged and turned into a null
				// result, which onPostExecute treats as "no feed".
				RssReader rssReader = new RssReader(getResources().getString(R.string.url_feed_utama), getResources().getString(R.string.section_utama), getBaseContext(), true, false);
				List<RssItem> list = rssReader.getRssItems();
				return list;
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<RssItem> result) {
			try {
				if(result != null) {
					if(!Boolean.TRUE.equals(isPortrait)) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						Intent intent = new Intent(PushedArticleActivity.this, MainActivityLandscape.class);
						// Copied into an ArrayList because the extra requires that type. The same
						// list goes out under both "RssItems" and "RssItems2".
						RssItem[] rssItems = result.toArray(new RssItem[result.size()]);
	    				ArrayList<RssItem> listRssItems = new ArrayList<>(Arrays.asList(rssItems));
	    				intent.putParcelableArrayListExtra("RssItems", listRssItems);
	    				intent.putParcelableArrayListExtra("RssItems2", listRssItems);
	    				intent.putExtra("SectionName", getResources().getString(R.string.section_utama));
	    				intent.putExtra("ShowMoreNews", true);  
						startActivity(intent);
	                    
						// Finishes after starting the main screen, so back from there does not
						// return to this article.
						finish();
					}
				}
				else {
					// No feed to go back to: Back still closes this screen.
					finish();
				}
			}
			catch(Exception ex) {
				logger.log(Level.INFO, message, ex);
			}
		}
	}
	
	private boolean isXLargeScreen(Context context) {
        // Masks out only the size bits of screenLayout. Xlarge is the largest size class, so the
        // >= check is true only for xlarge.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
	
	@Override
	public void onActionModeStarted(ActionMode mode) {
		super.onActionModeStarted(mode);
		// The system reports the mode here, for example text selection inside the WebView, and it
		// is kept for endActionMode.
		mActionMode = mode;
	}
	
	private void endActionMode() {
	    if (mActionMode != null) {
	    	// Finishing the mode triggers onActionModeFinished, which clears the field.
	    	mActionMode.finish();
	    }
	}
	
	@Override
	public void onActionModeFinished(ActionMode mode) {
		super.onActionModeFinished(mode);
		// Cleared so endActionMode never finishes a mode that has already ended.
		mActionMode = null;
	}
}
