// Stand-in for the Album library's picker screen: a grid of the image files under the device's Pictures
// and DCIM folders; OK hands the chosen files to onResult, Back calls onCancel.
package com.yanzhenjie.album;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumActivity extends Activity {

    private Album album;
    private final List<File> files = new ArrayList<>();
    private final List<File> chosen = new ArrayList<>();
    private Button okButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        album = Album.current;
        // Only the Pictures and DCIM trees are walked here, file by file, and images are picked by
        // their file extension; the Album library instead reads its images from the MediaStore,
        // which covers every folder of the device.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));

        final int cellSize = getResources().getDisplayMetrics().widthPixels / album.columnCount;
        GridView grid = new GridView(this);
        grid.setNumColumns(album.columnCount);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(AlbumActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));
                }
                x.image().bind(imageView, files.get(position).getPath());
                // Chosen images are shown dimmed.
                imageView.setAlpha(chosen.contains(files.get(position)) ? 0.4f : 1f);
                return imageView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(files.get(position)));

        okButton = new Button(this);
        okButton.setOnClickListener(v -> complete());
        showCount();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void collect(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|bmp|gif)")) {
                files.add(file);
            }
        }
    }

    private void toggle(File file) {
        if (chosen.contains(file)) {
            chosen.remove(file);
        } else if (chosen.size() < album.selectCount) {
            chosen.add(file);
        } else {
            Toast.makeText(this, "最多只能选择" + album.selectCount + "张图片", Toast.LENGTH_SHORT).show();
        }
        showCount();
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        okButton.setText("确定(" + chosen.size() + "/" + album.selectCount + ")");
    }

    private void complete() {
        if (chosen.isEmpty()) {
            Toast.makeText(this, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<AlbumFile> result = new ArrayList<>();
        for (File file : chosen) {
            result.add(new AlbumFile(file.getPath()));
        }
        finish();
        album.resultAction.onAction(album.requestCode, result);
    }

    @Override
    public void onBackPressed() {
        finish();
        album.cancelAction.onAction(album.requestCode, "User canceled.");
    }
}
