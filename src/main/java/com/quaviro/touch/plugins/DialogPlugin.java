/*
 * A Cordova plugin with a single action, "showPic", that displays a local image file. execute
 * hands the arguments to showPicture on the UI thread. showPicture resolves the path and shows a
 * toast if the file is missing. Otherwise it opens the image in the inner PictureDialog or passes
 * it to the system viewer through ACTION_VIEW, depending on args[1]. execute returns true and
 * never answers the callback.
 */
package com.quaviro.touch.plugins;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaviro.touch.BTPlugin;
import com.prinono.app.AppResourceIds;

import java.io.File;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class DialogPlugin extends BTPlugin
{
    private void showPicture(JSONArray args){
        try
        {
            String url = args.getString(0);
            if(url.startsWith("file://")){
                url = url.substring("file://".length());
            }
     
            File picFile=new File(url);
                  
            if(!picFile.exists()){
                Toast.makeText(cordova.getActivity(), "抱歉，文件不存在", Toast.LENGTH_SHORT).show();
                return;
            }
         
            // A missing second argument or "dialog" shows the in-app dialog, "system" hands the
            // file to an external viewer, and any other string does nothing.
            if(args.optString(1, null)!=null){
                if(args.getString(1).equals("dialog")){
                    Uri uri = Uri.fromFile(picFile);
                    new PictureDialog(cordova.getActivity(), uri).show();
                }else if(args.getString(1).equals("system")){
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(picFile), "image/*");
                    cordova.getActivity().startActivity(intent);
                }
            }else{
                Uri uri = Uri.fromFile(picFile);
                new PictureDialog(cordova.getActivity(), uri).show();
            }
        }
        catch (JSONException e)
        {
            // A JSON failure, such as a missing args[0], is only printed; the user sees nothing.
            e.printStackTrace();
        }
    }

    @Override
    public boolean execute(String action, final JSONArray args,
            CallbackContext callbackContext) throws JSONException
    {
        if (action.equals("showPic"))
        {
            // the toast and the dialog are made on the UI thread; execute runs on the host's pool
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    showPicture(args);
                }
            });
        }
        return true;
    }

    /**
     * An AlertDialog that shows the image inside the inflated picture layout with a single button;
     * the null listener means a click only dismisses the dialog.
     */
    class PictureDialog extends AlertDialog{
        @SuppressLint("InflateParams")
        protected PictureDialog(Context context, Uri imgUri) {
            super(context);
            LayoutInflater inflater=getLayoutInflater();
            // A null root is passed because the dialog has no parent view at inflation time, so
            // the layout's root layout params are not applied.
            View view=inflater.inflate(AppResourceIds.Layout.picturedialog, null);
            ImageView show=(ImageView)view.findViewById(AppResourceIds.Id.innerImg);
            show.setImageURI(imgUri);
            setButton("关闭",(OnClickListener)null);
            setView(view);
        }
        
    }
}
