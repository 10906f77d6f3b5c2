// Stand-in for com.SuperKotlin.pictureviewer.ImagePagerActivity (PictureViewer library): pages full-screen
// through the configured image URLs, with page number, category name and a save button.
package com.SuperKotlin.pictureviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePagerActivity extends Activity {

    private static final String EXTRA_CONFIG = "picture_config";

    private PictureConfig config;
    private ViewPager pager;
    private TextView numberText;
    private TextView nameText;

    public static void startActivity(Activity activity, PictureConfig config) {
        activity.startActivity(new Intent(activity, ImagePagerActivity.class).putExtra(EXTRA_CONFIG, config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        config = (PictureConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        root.addView(pager);
        numberText = addLabel(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        nameText = addLabel(root, Gravity.TOP | Gravity.START);
        if (config.needDownload) {
            TextView saveButton = addLabel(root, Gravity.BOTTOM | Gravity.END);
            saveButton.setText("保存");
            saveButton.setOnClickListener(v -> saveShownImage());
        }
        setContentView(root);

        final ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(config.placeHolder)
                .setFailureDrawableId(config.placeHolder)
                .build();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return config.listData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setTag(position);
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView);
                x.image().bind(imageView, config.listData.get(position), options);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showLabels(position);
            }
        });
        pager.setCurrentItem(config.position);
        showLabels(config.position);
    }

    private TextView addLabel(FrameLayout root, int gravity) {
        TextView label = new TextView(this);
        label.setTextColor(Color.WHITE);
        label.setTextSize(16);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    // "i/N" when asked, and the name of the category whose start position is the last one <= position.
    private void showLabels(int position) {
        numberText.setVisibility(config.isShowNumber ? View.VISIBLE : View.GONE);
        numberText.setText((position + 1) + "/" + config.listData.size());
        String name = "";
        if (config.listDataName != null) {
            for (int k = 0; k < config.listDataName.size(); k++) {
                if (config.listDataPosition.get(k) <= position) {
                    name = config.listDataName.get(k);
                }
            }
        }
        nameText.setText(name);
    }

    // Writes the image now shown as a JPEG into the download folder under the app's external files dir.
    private void saveShownImage() {
        ImageView imageView = pager.findViewWithTag(pager.getCurrentItem());
        Drawable drawable = imageView.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        File file = new File(getExternalFilesDir(config.downloadPath), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Toast.makeText(this, "图片已保存到" + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
