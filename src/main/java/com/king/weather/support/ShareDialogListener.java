/*
 * Handles clicks in the share dialog and reports the outcome of each share. Each platform button
 * shares the image file at imagePath through the UMeng ShareAction, with this object as the
 * callback. The callbacks then show success, failure or cancel messages through ErrorReporter.
 * After any click, including cancel, the dialog is dismissed if one has been set. imagePath and
 * dialog are fields that this class never assigns, and imagePath must be non-null before any
 * click, because File is built from it first.
 */
package com.king.weather.support;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import com.king.common.util.ErrorReporter;
import com.king.weather.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ShareDialogListener implements View.OnClickListener,UMShareListener{
    Activity activity;

    /**
     * Dismissed after each click; if it stays null, the click still shares but closes nothing.
     */
    Dialog dialog;


    String imagePath;

    public ShareDialogListener(Activity activity){
        this.activity=activity;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ErrorReporter.show("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ErrorReporter.show("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ErrorReporter.show("分享取消");
    }

    @Override
    public void onClick(View view) {
        // The file is built before the switch, so even the cancel button needs imagePath to be
        // set.
        File file=new File(imagePath);
        UMImage imagecontent=new UMImage(activity,file);
        final UMImage image=new UMImage(activity, file);
        imagecontent.setThumb(image);
        imagecontent.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        imagecontent.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        imagecontent.compressFormat = Bitmap.CompressFormat.PNG;
        // Each case shares `image` to one platform; btn_cancel only falls through to the dismiss
        // below.
        switch (view.getId()){
            case R.id.share_wechat:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(this).share();
                break;

            case R.id.share_qq:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withMedia(image).setCallback(this).share();
                break;
            case R.id.share_qqzone:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withMedia(image).setCallback(this).share();
                break;
            case R.id.share_circle:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(this).share();
                break;
            case R.id.btn_cancel:
                break;
        }
        if(dialog!=null){
            dialog.dismiss();
        }
    }
}
