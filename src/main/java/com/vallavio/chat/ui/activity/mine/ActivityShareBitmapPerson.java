/*
 * Shows a personal share card (avatar, badge, name, number and a QR code built with ZXing) and
 * turns that card into an image the user can save or send through the system share sheet. onCreate
 * binds the views, then initDatas fills them from the launch extras that startActivity writes.
 * Save and share both render share_rv into bitmapshare with getBitmap, write it to a new
 * timestamped PNG once checkPermission confirms storage access, and report the action through
 * saveChatMasterShareStatistics. share() then sends whichever file shareTempPath names.
 * bitmapshare, shareTempPath, hasSave and mListener are state shared across these steps.
 */
package com.vallavio.chat.ui.activity.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.BaseBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxFileTool;
import com.vallavio.chat.R;
import com.vallavio.chat.base.EasyPermissions;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.CircleImageView;
import com.vallavio.chat.view.RxToast;
import com.vallavio.chat.view.SelectableRoundedImageView;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import okhttp3.Call;

public class ActivityShareBitmapPerson extends UI implements EasyPermissions.PermissionCallbacks {
   /**
    * Path of the image that share() sends. Each save replaces it with a new file named by the
    * current milliseconds, so share() always sends the most recently saved card.
    */
   String shareTempPath = RxFileTool.getRootPath() + "/vallavio/images/shareTemp.jpg";
    /**
     * Set only after a successful write. Once true, the share button sends the existing file
     * without rendering or writing again.
     */
    private boolean hasSave = false;

    private ImageView img_back;
    private ScrollView scroll_view;
    private RelativeLayout share_rv;

    private CircleImageView iv_person_avator;
    private ImageView iv_person_owner_level;
    private TextView tv_name;
    private TextView tv_vallavio_number;
    private SelectableRoundedImageView iv_qrcode;
    private TextView tv_download;
    private TextView share_btn;
    private TextView save_btn;

    private String avatorUrl;
    private int renzhengType;
    private String nickName;
    private String vallavioNumber;
    private String qrcodeUrl;

    /**
     * The extra keys here must match the ones initDatas reads; if renzhengType is missing,
     * initDatas falls back to 1.
     */
    public static void startActivity(Context context, String avatorUrl,int renzhengType,String nickName,String vallavioNumber,String qrcodeUrl) {
        Intent intent = new Intent();
        intent.setClass(context, ActivityShareBitmapPerson.class);
        intent.putExtra("avatorUrl", avatorUrl);
        intent.putExtra("renzhengType", renzhengType);
        intent.putExtra("nickName", nickName);
        intent.putExtra("vallavioNumber", vallavioNumber);
        intent.putExtra("qrcodeUrl", qrcodeUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_bitmap_person);

        // Forces the window to full width and height whatever window size the theme gives.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initUI();
        initDatas();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the rendered card whenever the screen leaves the foreground. Both save paths
        // render it again when they find bitmapshare null.
        if (bitmapshare != null) {
            bitmapshare.recycle();
            bitmapshare = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmapshare != null) {
            bitmapshare.recycle();
            bitmapshare = null;
        }
        RxToast.gc();
    }

    private void initDatas() {

        try {
            Intent intent = getIntent();
            avatorUrl=intent.getStringExtra("avatorUrl");
            // A missing extra gives 1. Only the value 2 selects icon_renzheng; every other value
            // shows icon_shixi.
            renzhengType=intent.getIntExtra("renzhengType",1);

            nickName=intent.getStringExtra("nickName");
            vallavioNumber=intent.getStringExtra("vallavioNumber");
            qrcodeUrl=intent.getStringExtra("qrcodeUrl");

            RxImageTool.loadLogoImage(this,avatorUrl,iv_person_avator);

            if(renzhengType==2){
                iv_person_owner_level.setImageResource(R.mipmap.icon_renzheng);
            }else{
                iv_person_owner_level.setImageResource(R.mipmap.icon_shixi);
            }

            tv_name.setText(nickName);
            tv_vallavio_number.setText("想聊号："+vallavioNumber);

            SpannableString spannableString = new SpannableString("下载想聊APP,搜索" + vallavioNumber);

            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(this, R.style.BlackNormalStyle);

            // The fixed prefix is 10 characters long, so a span starting at index 10 styles only
            // the appended number. For example, number "12345" makes a 15-character string whose
            // indices 10 to 14 are styled.
            spannableString.setSpan(highlightSpan, 10, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_download.setText(spannableString);

            // Builds a 400 by 400 QR code of qrcodeUrl. createImage returns null for an empty or
            // missing URL, and setting a null bitmap leaves the image view empty.
            Bitmap qrcodeBitmap = createImage(qrcodeUrl, 400, 400, null);
            iv_qrcode.setImageBitmap(qrcodeBitmap);

        }catch (Exception e){

        }
    }

    private void initUI() {

        img_back=findView(R.id.img_back);

        scroll_view=findView(R.id.scroll_view);
        share_rv=findView(R.id.share_rv);

        iv_person_avator=findView(R.id.iv_person_avator);
        iv_person_owner_level=findView(R.id.iv_person_owner_level);
        tv_name=findView(R.id.tv_name);
        tv_vallavio_number=findView(R.id.tv_vallavio_number);
        iv_qrcode=findView(R.id.iv_qrcode);
        tv_download=findView(R.id.tv_download);
        share_btn=findView(R.id.share_btn);
        save_btn=findView(R.id.save_btn);

        img_back.setOnClickListener(view -> {
            ActivityShareBitmapPerson.this.finish();
        });

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog cannot be closed by touching outside it. share() dismisses it once
                // the chooser opens.
                DialogMaker.showProgressDialog(ActivityShareBitmapPerson.this,getString(R.string.prepare_data)).setCanceledOnTouchOutside(false);

                saveChatMasterShareStatistics("1");

                // The first share renders and saves before sending. After any successful save,
                // from either button, the saved file is shared directly.
                if (!hasSave) {
                    try {
                        // Posted to the main looper 500 ms later, so rendering starts after this
                        // click handler has returned and the dialog is already on screen.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                saveandShareBitmap();
                            }
                        }, 500);

                    } catch (Exception e) {
                        RxToast.showToast("系统压力很大，请再试一次");
                    }
                } else {
                    try {
                        share();

                    } catch (Exception e) {
                        RxToast.showToast("系统压力很大，请再试一次");
                    }

                }

            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    saveChatMasterShareStatistics("2");

                    // Same deferral, with 50 ms, for the save button. Unlike share, save always
                    // writes a new file even when hasSave is already true.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            saveBitmap();

                        }
                    }, 50);
                } catch (Exception e) {
                    RxToast.showToast("系统压力很大，请再试一次");
                }

            }
        });
    }

    /**
     * 保存个人分享页统计
     *
     * @param type 类型 1分享 2保存
     */
    private void saveChatMasterShareStatistics(String type) {
        // Shows its own progress dialog, which each of the two callbacks below dismisses.
        DialogMaker.showProgressDialog(this,getString(R.string.prepare_data), true);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", type); //类型 1分享 2保存
        jsonObject.addProperty("wantTalkCode", vallavioNumber); //个人想聊号

        // POSTs the type and the number as a JSON body. Either callback closes the dialog, and any
        // exception inside them is swallowed.
        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/chatMasterShareStatics/saveChatMasterShareStatistics", jsonObject.toString(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

                try {

                    DialogMaker.dismissProgressDialog();

                } catch (Exception e1) {

                }

            }

            @Override
            public void onResponse(String response) {

                try {

                    DialogMaker.dismissProgressDialog();

                    BaseBean bean = GsonUtil.getBean(response, BaseBean.class);

                    int code = bean.getCode();

                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * 保存
     */
    final void saveBitmap() {

        // Renders the card up front. A bitmapshare left from an earlier render is reused
        // unchanged.
        if (bitmapshare == null) {

            getBitmap(share_rv);

        }

        // Each save gets a new name from System.currentTimeMillis(), so earlier saved images stay
        // on disk unless two saves land in the same millisecond.
        shareTempPath = RxFileTool.getRootPath() + "/vallavio/images/" + System.currentTimeMillis() + ".png";

        checkPermission(
                new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        // The system prompt pauses the screen, which frees the card, so it is
                        // rendered again here. On a failed save nothing is shown and hasSave
                        // stays false.
                        if (bitmapshare == null) getBitmap(share_rv);
                        // When the PNG is written, hasSave is set, the file is passed to
                        // savePicToMedia and a toast confirms the save.
                        if (RxImageTool.save(bitmapshare, new File(shareTempPath), Bitmap.CompressFormat.PNG)) {
                            hasSave = true;

                            RxImageTool.savePicToMedia(ActivityShareBitmapPerson.this, new File(shareTempPath));

                            RxToast.custom("保存成功").show();
                        }
                    }

                    @Override
                    public void noPermission() {}
                }, R.string.permission_camera_denied,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        );

    }

    private void saveandShareBitmap() {
        // Repeats the click handler's check, because a save button press during the 500 ms delay
        // may already have set hasSave.
        if (!hasSave) {

            if (bitmapshare == null) {

                getBitmap(share_rv);

            }

            shareTempPath = RxFileTool.getRootPath() + "/vallavio/images/" + System.currentTimeMillis() + ".png";

            // Same permission flow as saveBitmap, except that a successful write goes straight on
            // to share().
            checkPermission(
                    new CheckPermListener() {
                        @Override
                        public void superPermission() {
                            if (bitmapshare == null) getBitmap(share_rv);
                            if (RxImageTool.save(bitmapshare, new File(shareTempPath), Bitmap.CompressFormat.PNG)) {
                                hasSave = true;
                                RxImageTool.savePicToMedia(ActivityShareBitmapPerson.this, new File(shareTempPath));
                                share();
                            }
                        }

                        @Override
                        public void noPermission() {}
                    }, R.string.permission_camera_denied,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            );

        }
    }

    /**
     * 分享给朋友
     */
    private void share() {
        Uri uri = RxFileTool.getUriForFile(this, new File(shareTempPath));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");

        startActivity(Intent.createChooser(share, "分享图片"));

        DialogMaker.dismissProgressDialog();

        share_btn.setText("分享");

    }

    /**
     * The rendered card, held by this activity. getBitmap or loadBitmapFromViewBySystem creates
     * it; onPause and onDestroy recycle it and reset it to null.
     */
    private Bitmap bitmapshare;

    /**
     * 得到bitmap
     */
    private void getBitmap(View v) {
        // Uses the view's measured size, so it must run after layout; a zero width or height makes
        // Bitmap.createBitmap throw IllegalArgumentException. RGB_565 stores 2 bytes per pixel and
        // keeps no alpha.
        bitmapshare = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.RGB_565);//创建bitmap

        //生成bitmap
        Canvas canvas = new Canvas(bitmapshare);//使用 Canvas 分解 bitmap
        // A new RGB_565 bitmap starts out black. Filling the canvas with an opaque color first
        // makes transparent parts of the view show that color instead.
        canvas.drawColor(0xffffb23e);
        v.draw(canvas); //将 View 渲染到 Canvas 上
    }



    /**
     * Takes the view's drawing cache rather than allocating a new bitmap. A null view leaves
     * bitmapshare untouched.
     */
    private void loadBitmapFromViewBySystem(View v) {
        if (v == null) {
            return;
        }
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        bitmapshare = v.getDrawingCache();
    }

    /**
     * Encodes url as a QR code into an ARGB_8888 bitmap of the given size, with black modules on
     * white. It returns null for an empty url or when ZXing throws WriterException.
     */
    public static Bitmap createImage(String url, int width, int height, Bitmap bitmap) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            int WIDTH = width;
            int HEIGHT = height;
            int HALF_WIDTH = WIDTH / 2;
            int HALF_HEIGHT = HEIGHT / 2;
            int IMAGE_HALFWIDTH = 0;

            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            // Level H is the strongest of the four QR error correction levels, so the code
            // survives the most damage.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 设置二维码容错性
            // ZXing counts this margin in QR modules, not in pixels.
            hints.put(EncodeHintType.MARGIN, 6); // 设置空白边距的宽度

            // 生成二维码图片矩阵信息
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hints);

            // The pixel at column x, row y sits at index y * WIDTH + x. For example, (3, 2) in a
            // 400-wide image is index 803.
            int[] pixels = new int[WIDTH * HEIGHT]; // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息

            for (int y = 0; y < HEIGHT; y++) { // 从行开始迭代矩阵
                for (int x = 0; x < WIDTH; x++) { // 迭代列
                    // With IMAGE_HALFWIDTH 0 and a 400 by 400 image, the centre test needs 200 <=
                    // x < 200, which no x meets, so every pixel takes the else branch. The -1 in
                    // this branch is the same int as 0xffffffff, which is white.
                    if (x >= HALF_WIDTH - IMAGE_HALFWIDTH && x < HALF_WIDTH + IMAGE_HALFWIDTH
                            && y >= HALF_HEIGHT - IMAGE_HALFWIDTH && y < HALF_HEIGHT + IMAGE_HALFWIDTH) {
                        // 中心预留的图片区域，当前大小为0
                        pixels[y * WIDTH + x] = matrix.get(x, y) ? 0xff000000 : -1;
                    } else {
                        if (matrix.get(x, y)) { // 如果有黑块点，记录信息
                            pixels[y * WIDTH + x] = 0xff000000; // 记录黑块信息
                        } else {
                            pixels[y * WIDTH + x] = 0xffffffff; // 记录白块信息
                        }
                    }
                }
            }

            Bitmap bitmap1 = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            // 通过像素数组生成bitmap
            bitmap1.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);

            return bitmap1;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The request code used for every permission request made from this screen.
     */
    protected static final int RC_PERM = 123;

    /**
     * If every permission in mPerms is granted, the listener runs at once. Otherwise noPermission
     * runs and a request goes out; onPermissionsAllGranted later runs superPermission on the
     * stored listener. resString supplies the rationale text.
     */
    public void checkPermission(CheckPermListener listener, int resString, String... mPerms) {
        mListener = listener;
        if (EasyPermissions.hasPermissions(this, mPerms)) {
            // Already have permission, do the thing
            if (mListener != null)
                mListener.superPermission();
        } else {
            if (mListener != null) {
                mListener.noPermission();
            }
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(resString), RC_PERM, mPerms);
        }
    }

    /**
     * Only the latest listener is kept, so a second checkPermission call made before a pending
     * request returns replaces the action that will run on grant.
     */
    private CheckPermListener mListener;

    /**
     * superPermission means every requested permission is granted; noPermission fires just before
     * a request is sent.
     */
    public interface CheckPermListener {
        //已經获取到所有权限
        void superPermission();

        //尚未获取权限时的回调
        void noPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to EasyPermissions with this activity as the callback target.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将请求结果传递给EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Finishes the deferred save, or save and share, once the system grant arrives.
     */
    @Override
    public void onPermissionsAllGranted() {
        if (mListener != null)
            mListener.superPermission();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Passes the denied permissions to EasyPermissions along with the perm_tip message and the
        // setting and cancel button texts.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.perm_tip), R.string.setting, R.string.cancel_btn, null, perms);
    }
}
