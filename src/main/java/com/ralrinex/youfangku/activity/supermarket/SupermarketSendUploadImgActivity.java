/*
 * Lets the user keep up to five images for an entry, shown three per row; it uploads newly picked
 * images and hands the resulting server paths back to the caller. The caller's "urls", "code" and
 * "title" extras decide how it starts. Existing paths get placeholder bitmaps that are swapped for
 * the downloaded images, while a null list means a fresh entry. Picking from the album stores the
 * selection in mAlbumFiles and starts UploadThread, which scales, compresses and posts the files;
 * on success it appends the bitmaps to the grid and the returned "##"-separated paths to
 * resultUrls. A remove drops the same position from both bitmaps and resultUrls, so the two lists
 * must stay in step.
 */
package com.ralrinex.youfangku.activity.supermarket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.owner.ImageBaseAdapter;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.UpLoadBean;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.BitmapUtil;
import com.ralrinex.youfangku.util.HttpRequester;
import com.ralrinex.youfangku.util.ScreenMetrics;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class SupermarketSendUploadImgActivity extends BaseActivity {
       //选择相册
    private ArrayList<AlbumFile> mAlbumFiles;
    private TextView addButton;
    private Button submitButton;
    private GridLayoutManager mLayoutManager;
    private ImageBaseAdapter mAdapter;
    /**
     * Backing list of the grid adapter. Its size is also the count checked against the five-image
     * limit in the add button handler.
     */
    private   List<Bitmap> bitmaps;
    /**
     * Paths handed back on submit. It stays null until appendUrls first runs.
     */
    private ArrayList<String> resultUrls;
    /**
     * Taken from the "code" extra (0 if absent) and passed straight to setResult, so the caller
     * receives its own code back as the result code.
     */
    private   int resultCode;
    private   String title;
    /**
     * Paths the caller already holds. Null marks a new entry and a non-null list an edit; initData
     * and the add button branch on this.
     */
    private    ArrayList<String> urls;
    private RecyclerView imagesRecycler;
    private TextView titleText;
    @Override
    public int getCCID() {
        return 1042;
    }
    @Override
    protected int getLayoutViewId() {
        return R.layout.supermarket_send_uploadimg_layout;
    }
    @Override
    public boolean isBackButton() {
        return true;
    }
    @Override
    protected void intiView() {
       //得到数据
        urls = getIntent().getStringArrayListExtra("urls");
        resultCode = getIntent().getIntExtra("code",0);
        title = getIntent().getStringExtra("title");
        AppUtils.getInstance().logMessage("===================");
        AppUtils.getInstance().logMessage(""+urls);
        AppUtils.getInstance().logMessage(""+resultCode);
        AppUtils.getInstance().logMessage("===================");
        bitmaps = new ArrayList<>();
        //添加用车信息标题
        titleText = (TextView)findViewById(R.id.header_title_text);
        titleText.setText(title);
        imagesRecycler = (RecyclerView) findViewById(R.id.supermarket_send_images_recycler);
        // Three columns. The lookup gives every position a span of 1, so each image fills one
        // cell.
        mLayoutManager = new GridLayoutManager(this,3);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        //设置请求,必须设置，否则报异常
        imagesRecycler.setLayoutManager(mLayoutManager);

        addButton = (TextView)findViewById(R.id.supermarket_send_images_jia);
        submitButton = (Button)findViewById(R.id.supermarket_send_submit);

    }

    @Override
    protected void initListener() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns the collected paths and the title with the caller's code. resultUrls is
                // still null here if nothing was ever appended.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("resultUrls", resultUrls);
                intent.putExtra("title", title);
                setResult(resultCode, intent);
                finish();


            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The album cap is whatever remains of five; for example, 2 images shown allows 3
                // more. Both branches reach the same count, since with no images 5 - 0 is 5.
                int selectCount = 5;
                if (urls != null) {
                    //补充
                    if (bitmaps.size() >= 5) {
                        AppUtils.getInstance().showToast("图片最多上传5张");
                        //提示
                    } else {
                        if (bitmaps.size() > 0) {
                            selectCount = 5 - bitmaps.size();
                        }
                        openAlbum(selectCount);
                    }

                } else {
                    //新建的情况
                    if (bitmaps.size() >= 5) {
                        AppUtils.getInstance().showToast("图片最多上传5张");
                        //提示
                    } else {
                        selectCount = 5 - bitmaps.size();
                        openAlbum(selectCount);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

        // Existing images load only when the first path is non-empty. For example,
        // ["a.jpg","b.jpg"] first gets two placeholder bitmaps, so the grid shows two cells before
        // any download ends.
        if (urls != null) {
            if (urls.size() > 0 && !urls.get(0).equals("")) {
                for (int i = 0; i <urls.size(); i++) {
                    bitmaps.add(BitmapFactory.decodeResource(getResources(),R.drawable.none));

                }
                //刷新一次界面
                mAdapter = new ImageBaseAdapter(SupermarketSendUploadImgActivity.this, bitmaps,imagesRecycler,mLayoutManager);
                imagesRecycler.setAdapter(mAdapter);
                for (int i = 0; i < urls.size(); i++) {
                    // Each path is also passed to appendUrls, so an edit left untouched hands the
                    // same paths back on submit.
                    String   fileName = urls.get(i);
                    // Captured per iteration, so each callback replaces its own cell in whatever
                    // order the downloads finish. A failed download keeps the placeholder.
                    final int position = i;
                    //网络请求图片
                    x.image().loadDrawable(ApiConfig.baseUrl + fileName, null, new Callback.CommonCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable result) {
                            applyDrawable(result);
                        }

                        private void applyDrawable(Drawable result) {
                            mAdapter.replaceBitmap(position, BitmapUtil.drawableToBitmap(result));
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                    //追加进来
                    appendUrls(fileName);
                }

                // Removing an image also switches the submit button to its save state.
                mAdapter.setOnRemoveClickListener(new ImageBaseAdapter.OnRemoveListener() {
                    @Override
                    public void onRemove(int position) {

                        AppUtils.getInstance().logMessage(bitmaps.size() + "," + resultUrls.size());
                        bitmaps.remove(position);
                        resultUrls.remove(position);
                        mAdapter.notifyDataSetChanged();
                        //检测按钮
                        updateSubmitButton(true);
                    }
                });
            }
        } else {
            // With no incoming list, the button starts in its gray "back" state.
            updateSubmitButton(false);
        }

    }



    /**
     * 更新提交按钮的状态
     *
     * @param isUpdate 是否针对图片上传的操作
     */
    private void updateSubmitButton(boolean isUpdate) {
        // True gives the red background with the save-changes text; false gives the gray
        // background with the back text.
        if (isUpdate) {
            submitButton.setBackgroundResource(R.color.color_c7000b);
            submitButton.setText("保存修改");
        } else {
            submitButton.setBackgroundResource(R.color.color_666);
            submitButton.setText("返回");
        }
    }

    /**
     * 加载图片到
     *
     * @param selectCount
     */
    private void openAlbum(int selectCount){
        // Request code 111 is the one handleAlbumResult checks. The picker offers the camera,
        // shows four columns and caps multiple selection at selectCount.
        Album.image(this) // Image selection.
                .multipleChoice()
                .requestCode(111)
                .camera(true)
                .columnCount(4)
                .selectCount(selectCount)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, ArrayList<AlbumFile> result) {
                        handleAlbumResult(requestCode, result);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, String result) {
                        handleAlbumCancel(requestCode, result);
                    }
                }).start();
    }

    private void handleAlbumResult(int requestCode,ArrayList<AlbumFile> result) {
        // Results under any other request code are ignored. The button turns to its save state
        // before the upload has finished.
        if (requestCode == 111) {
            mAlbumFiles = result;
            updateSubmitButton(true);
            UploadThread uploadThread = new UploadThread();
            uploadThread.start();
        }
    }
    private void handleAlbumCancel(int requestCode,String result) {
           //取消
    }

    /**
     * Its fields carry the compressed images and the parsed reply from initThread to initHandler.
     */
    class UploadThread extends BaseThread{
         private List<Bitmap> compressedBitmaps;
         private  Bitmap currentBitmap;
        private UpLoadBean uploadResult;
        @Override
        public Message initThread(Message message) {
            compressedBitmaps = new ArrayList<>();
            // Insertion order keeps the keys img1, img2 and so on in selection order. Because
            // count rises before the file is opened, an unreadable second file of three gives the
            // keys img1 and img3.
            Map<String,Bitmap> images = new LinkedHashMap<>();
            int count = 0;
            for (AlbumFile albumFile :mAlbumFiles) {
                count = count+1;
                //读取原始图片
                FileInputStream input = null;
                try {
                    input = new FileInputStream(albumFile.getPath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A file that cannot be opened is left out of the upload.
                    continue;
                }
                currentBitmap = BitmapFactory.decodeStream(input);
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //先动态改变宽度，再根据当前的压缩进行压缩
                int imgWidth = currentBitmap.getWidth();
                int userWidth = ScreenMetrics.getInstance().getScreenWidth();
                // Both values are cast to double before dividing, since the int division 1080/4000
                // would be 0. For example, a 4000-pixel-wide photo on a 1080-pixel screen scales
                // by 0.27 to about 1080 wide.
                double per =  (double) userWidth/imgWidth;
                if(per<1.0){
                    currentBitmap = BitmapUtil.scaleCompress(currentBitmap, (float) per,(float) per, 20);
                }else {
                    // Images no wider than the screen (factor 1.0 or more) keep their size, so
                    // nothing is enlarged, but they still go through the same compression.
                    currentBitmap = BitmapUtil.scaleCompress(currentBitmap, 1f,1f, 20);
                }
                compressedBitmaps.add(currentBitmap);

                images.put("img"+count, currentBitmap);
            }


            try {
                //重定义上传地址
                String urlString = ApiConfig.uploadUrl;
                // All images go in a single post. Any exception here, including a reply that Gson
                // cannot parse, leaves uploadResult null, so initHandler reports failure.
                String result = new HttpRequester().post(urlString, null, images);
                AppUtils.getInstance().logMessage("上传result  =  "+result);
                uploadResult = new Gson().fromJson(result, UpLoadBean.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            return message;
        }
        @Override
        public void initHandler(Message message) {
            // Success holds only when the reply's message equals this fixed text. Anything else,
            // including a null reply, shows the retry toast.
            if(uploadResult != null && "返回成功".equals(uploadResult.getMessage())){

                // With no adapter yet (a new entry), the first bitmap creates the adapter and its
                // remove listener; later bitmaps only notify. Unlike the one in initData, this
                // listener leaves the submit button unchanged.
                for (Bitmap bitmap :compressedBitmaps){
                    bitmaps.add(bitmap);
                    //刷新
                    if(mAdapter!=null){
                        mAdapter.notifyDataSetChanged();
                    }else{
                        mAdapter = new ImageBaseAdapter(getApplicationContext(), bitmaps,imagesRecycler,mLayoutManager);
                        imagesRecycler.setAdapter(mAdapter);
                        //移除
                        mAdapter.setOnRemoveClickListener(new ImageBaseAdapter.OnRemoveListener() {
                            @Override
                            public void onRemove(int position) {
                                bitmaps.remove(position);
                                resultUrls.remove(position);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    resetUploadState();
                }
                //追加Url
                appendUrls(uploadResult.getData());
                AppUtils.getInstance().showToast("上传成功");
            }else{
                AppUtils.getInstance().showToast("上传失败！请重新上传。");
            }


        }
    }

    private void resetUploadState(){
    }

    //url 追加
    private void appendUrls(String string) {
        // Created lazily, so whichever caller runs first, initData or a successful upload, brings
        // the list into being.
        if (resultUrls == null) {
            resultUrls = new ArrayList<>();
        }

        // Empty segments are skipped. For example, "##a.jpg##b.jpg" splits into "", "a.jpg" and
        // "b.jpg", and only the last two are added. The joined string built below is used only for
        // the log.
        String[] array = string.split("##");
        AppUtils.getInstance().logMessage("split=" + array.length);
        for (int i = 0; i < array.length; i++) {
            if (!array[i].equals("")) {
                resultUrls.add(array[i]);
            }
        }
        String urlString = buildUrlString();
        AppUtils.getInstance().logMessage("toString=" + urlString);
    }
    /**
     * Joins resultUrls with "##", the inverse of the split in appendUrls. For example,
     * ["a.jpg","b.jpg"] gives "a.jpg##b.jpg", and a null list gives "".
     */
    private String buildUrlString(){
        String resultString;
        if(resultUrls==null){
            resultString = "";
        }else if(resultUrls.equals("")){
            resultString = "";
        }else{
            StringBuffer buffer = new StringBuffer();
            for(int i = 0; i<resultUrls.size();i++){
                if(i==0){
                    buffer.append(resultUrls.get(i));
                }else{
                    buffer.append("##"+resultUrls.get(i));
                }
            }
            resultString = buffer.toString();
        }
        return resultString;
    }
}
