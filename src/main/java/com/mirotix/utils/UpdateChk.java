/*
 * Runs as a thread that compares the installed versionName with the version scraped from the app's
 * Play Store page. On a mismatch it posts the update call back to the thread that constructed it.
 * That thread needs a Looper, and start() must be called to run the check off that thread.
 */
package com.mirotix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class UpdateChk extends Thread{

	Context context;
	Handler handler;
	
	public UpdateChk(Context context){
		this.context = context;
		// new Handler() binds to the constructing thread's Looper, so construction on a thread
		// without one throws.
		handler = new Handler();
	}
	
	@Override
	public void run(){
		
		try {
			PackageManager packageManager  = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			final String myAppsVersion = info.versionName;
			
			Log.d("TAG", myAppsVersion);
			
			// When the installed version is exactly "1.0", no network check is done.
			if(!myAppsVersion.equals("1.0")){
			
				String url = "https://play.google.com/store/apps/details?id=" + packageName;
				
				Source source = new Source(new URL(url));
				source.fullSequentialParse();
				List<Element> elements = source.getAllElementsByClass("content");
				for (Element element : elements) {
					
					if("softwareVersion".equals(element.getAttributeValue("itemprop"))){
						// Spaces are stripped, so " 1.2 " becomes "1.2" before the comparison.
						String marketVersion = element.getContent().toString().replaceAll(" ", "");
						Log.d("TAG", marketVersion);
						if(!myAppsVersion.equals(marketVersion)){
							
							// The call runs on the handler's thread, not this worker thread.
							handler.post(new Runnable(){
								@Override
								public void run() {
									Log.d("TAG", "업뎃있다");
									i77_lib.update_check(context, packageName);
								}
							});
						}
						
						// Only the first softwareVersion element is used, whether or not the
						// versions differed.
						break;
					}
					
				}
				
				
			}
			
		} catch (IOException | PackageManager.NameNotFoundException e) {
			
			
		}
		
	}
	
}
