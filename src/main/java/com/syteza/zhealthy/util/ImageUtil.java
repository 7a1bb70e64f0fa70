/*
 * Decodes images from file or content URIs into Bitmaps and saves a Bitmap as a PNG file.
 * getThumbnail decodes in two passes. A bounds-only pass fills in the image dimensions,
 * calculateScaling turns them into a sample size, and a second pass decodes the pixels at that
 * reduced size. loadImage decodes file URIs at full size. Unsupported schemes yield null.
 */
package com.syteza.zhealthy.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil{
    private static final String TAG = "ImageUtil";
    
    /**
    * @Description:  获得缩略图
    */
    public static Bitmap getThumbnail(Uri uri, int height, int width){
        Bitmap thumbnail = null;
        if(uri == null){
            L.e(TAG,"getThumbnail :: uri = null");
            return thumbnail;
        }
    
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and
        // calculateScaling needs those values before the real decode.
        options.inJustDecodeBounds = true;
        String uriScheme = uri.getScheme(); 
        if(uriScheme == null){
            L.e(TAG,"getThumbnail :: scheme = null");
            return thumbnail;
        }
    
        switch(uriScheme){
            case "file": 
                String path = uri.getPath();
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = calculateScaling(options, height, width);
                options.inJustDecodeBounds = false;
                thumbnail = BitmapFactory.decodeFile(path, options);
                break;
            case "content":
                ContentResolver cr = ZHealthyApplication.getInstance().getContentResolver();
                // The bounds pass consumes its stream, so a second stream is opened for the pixel
                // decode. Both streams close when the try block ends.
                try (InputStream input = cr.openInputStream(uri);InputStream input2 = cr.openInputStream(uri)) {
                    BitmapFactory.decodeStream(input, null /* outPadding */, options);
                    options.inSampleSize = calculateScaling(options, height, width);
                    options.inJustDecodeBounds = false;
                    thumbnail = BitmapFactory.decodeStream(input2, null /* outPadding */, options);
                } catch (IOException ex) {
                    // If a stream cannot be opened, the IOException is logged and thumbnail stays
                    // null.
                    L.w(TAG,"getThumbnail :: " + ex.toString());
                }
                break;
            // Any other scheme, such as http, is not decoded and returns null.
            default:
                break;
        }
        
        return thumbnail;
    }
    
    /**
    * @Description:  根据bitmap size/目标size计算压缩比率
    */
    private static int calculateScaling(BitmapFactory.Options options, int height, int width){
        // Example: a 4000-wide, 3000-high image with target height 500 and width 1000 gives
        // 3000/500=6 and 4000/1000=4, so 6. BitmapFactory rounds sample sizes down to a power of
        // two, so it decodes at 1/4. Taking the larger ratio makes the side that needs the most
        // reduction decide.
        final int bitmapHeight = options.outHeight;
        final int bitmapWidth = options.outWidth;
        
        int scalingH = bitmapHeight / height;
        int scalingW = bitmapWidth / width;
        int scaling =  Math.max(scalingH, scalingW);
        
        // A ratio of 0 means the image is already smaller than the target, so it is decoded at
        // full size rather than scaled up.
        if(scaling <= 1){
            scaling = 1;
        }
        
        return scaling; 
    }
    
    /**
    * @Description:  保存图片到本地
    */
    public static void saveImage(Bitmap image, File saveFile){
        // The file is created or overwritten. PNG is lossless, so the quality value 100 has no
        // effect. Failures are only logged.
        FileOutputStream out = null;
        try{
            out = new FileOutputStream(saveFile);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        }catch(IOException ex){
            L.e(TAG,"saveImage :: " + ex.toString());
        }finally{
            if(out != null){
                try{
                    out.close();
                }catch(IOException ex){
                    L.e(TAG,"saveImage :: " + ex.toString());
                }
            }
        }
    }
    
    /**
    * @Description:  加载本地图片至bitmap
    */
    public static Bitmap loadImage(Uri saveImageUri){
        // No downsampling is done here, so a large file is decoded at full resolution. Content
        // URIs and other schemes return null, as does a file that cannot be decoded.
        Bitmap bitmap = null;
    
        if(saveImageUri == null){
            L.e(TAG,"loadImage :: uri = null");
            return bitmap;
        }
    
        String uriScheme = saveImageUri.getScheme(); 
        if(uriScheme == null){
            L.e(TAG,"loadImage :: scheme = null");
            return bitmap;
        }
    
        switch(uriScheme){
            case "file": 
                String path = saveImageUri.getPath();
                bitmap = BitmapFactory.decodeFile(path);
                break;
            default:
                break;
        }
        
        return bitmap;
    }
    
}
