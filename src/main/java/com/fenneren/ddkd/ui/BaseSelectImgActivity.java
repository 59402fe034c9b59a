/*
 * Manages a grid of picked image paths, with an "Add" tile kept as the last item. Tapping that
 * tile opens the multi-image selector for the remaining slots, and tapping an image opens it large
 * with the option to delete it. Results are merged in onActivityResult(), and initGridData() turns
 * the paths, without the tile, into upload files with keys img1, img2 and so on. Subclasses call
 * initGridView() after their layout holds a grid_view.
 */
package com.fenneren.ddkd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.ImageGridAdapter;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class BaseSelectImgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public ImageGridAdapter adapter;
    private MyGridView gridView;
    private ArrayList<String> datas;
    public static final int CODE_PHOTO = 1;
    public static final int CODE_DELETE = 2;
    /**
     * TYPE and SIZE are static, so a value set on one instance is seen by every instance of this
     * class.
     */
    public static int TYPE = 0;
    /**
     * Number of grid items allowed, counting the "Add" tile; the default 10 allows 9 images.
     */
    public static int SIZE = 10;
    public List<String> all;//得到图片地址集合
    public ArrayList<String> fileKeys;
    public ArrayList<File> files;
    private int Count = 0;//还可以选择的图片张数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initGridView(Activity activity) {
        datas = new ArrayList<>();
        gridView = (MyGridView) activity.findViewById(R.id.grid_view);
        // This entry is the "Add" tile; since it is last, the final position in the grid is always
        // the add button.
        datas.add("Add");
        adapter = new ImageGridAdapter(getApplicationContext(), R.layout.item_img_select, datas);
        adapter.setAddImageRes(getAddImageRes());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    protected int getAddImageRes() {
        return R.mipmap.take_photo;
    }

    public void setSize(int size) {
        // One extra slot holds the "Add" tile; for example, setSize(6) gives SIZE 7 and allows 6
        // images.
        SIZE = size + 1;
    }


    public void setType(int type) {
        TYPE = type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Slots left for the selector; with SIZE 10 and 4 images plus the tile, the count is 5 and
        // Count is 5.
        Count = SIZE - adapter.getCount();
        if (position == (adapter.getCount() - 1)) {
            if (adapter.getCount() < SIZE) {//未达到上限时打开图片选择

                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", Count);
                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                startActivityForResult(intent, CODE_PHOTO);
            } else {
                ToastUtils.showToast("最多只能选择" + (SIZE - 1) + "张图片");
            }
        } else {
            Intent intent = new Intent(this, ShowBigImageActivity.class);
            intent.putExtra("extra_image_path", adapter.getItem(position));
            startActivityForResult(intent, CODE_DELETE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_PHOTO://拍照或选择
                    if (data != null) {
                        ArrayList<String> list = data.getStringArrayListExtra("select_result");
                        if (list != null && list.size() > 0) {
                            // New paths go in at index 0, so the "Add" tile stays last.
                            adapter.addAll(0, list);
                        }
                    }
                    break;
                case CODE_DELETE://删除图片
                    String path = data.getStringExtra("extra_delete_path");
                    adapter.delete(path);
                    break;
            }
        }
        // Worked out again after every result so it matches the grid's current size.
        Count = SIZE - adapter.getCount();
    }

    public void initGridData() {
        all = adapter.getAll();
        fileKeys = new ArrayList<>();
        files = new ArrayList<>();
        // Size 1 means only the tile is present, so the lists stay empty; subList drops the last
        // item, the tile.
        if (all != null && all.size() > 1) {
            List<String> subList = all.subList(0, all.size() - 1);
            for (int i = 0; i < subList.size(); i++) {
                fileKeys.add("img" + (i + 1));
                files.add(new File(subList.get(i)));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
