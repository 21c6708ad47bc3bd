/*
 * Saves a bitmap as a PNG in the app's private internal storage under the given name, replacing
 * any file with that name.
 */
package com.quateza.onlineshop.smartmart.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtils {

    public static boolean saveBitmapToMedia(Bitmap bitmap,String fileName,Context context){
    	FileOutputStream out = null;
        try{
        	out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality 100 has no effect; true is returned once compress
            // returns without throwing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return true;
        } catch(Exception e){
        	
        	e.printStackTrace();
        	return false;
        	
        } finally{
        	
        	 try {

                 if (out != null) {
                     out.close();
                 }
       		  	
             } catch (IOException e) {
               e.printStackTrace();
             }	
        }
    }
	
}
