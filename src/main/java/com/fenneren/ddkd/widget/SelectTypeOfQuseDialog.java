/*
 * A dialog that shows option names on a wheel, tracks the name under the wheel and, on confirm,
 * reports that name and its id. The constructor only stores the option list. onCreate inflates the
 * layout, and initView builds a list of unique names, sets up the adapter, and adds wheel
 * listeners that update selectString and enlarge the matching item's text. On "sure", onClick
 * looks up the id by matching names against the original list and calls the listener, then
 * dismisses.
 */
package com.fenneren.ddkd.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.adapters.AbstractWheelTextAdapter;
import com.fenneren.ddkd.widget.views.OnWheelChangedListener;
import com.fenneren.ddkd.widget.views.OnWheelScrollListener;
import com.fenneren.ddkd.widget.views.WheelView;
import com.fentetia.api.entity.GetOption;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeOfQuseDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private WheelView wvDate;
    //原始数据,需要有id
    private List<GetOption.OptionEntity> OrigialDatas = new ArrayList<GetOption.OptionEntity>();
    /**
     * Holds unique names in first-seen order. The wheel indexes into this list, not into
     * OrigialDatas, so the two indices differ once a name repeats.
     */
    private ArrayList<String> datas = new ArrayList<String>();
    private View vChangeBirth, vChangeBirthChild;
    private CalendarTextAdapter mDateAdapter;
    private int maxTextSize = 20;
    private int minTextSize = 14;
    private OnTimeChangeListener onTimeChangeListener;

    //选中的数据
    private String selectString;
    private String selectId;

    /**
     * An empty list (options not loaded) shows no choices; otherwise setData1 makes item 0 the
     * default choice when the dialog is created.
     */
    public SelectTypeOfQuseDialog(Context context, List<GetOption.OptionEntity> list) {
        super(context,R.style.TimeDialog);
        this.context = context;
        OrigialDatas=list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question_type);
        initView();

    }
    private void initView(){
        setData1();
        wvDate = (WheelView) findViewById(R.id.my_wheelview);
        vChangeBirth = findViewById(R.id.ly_myinfo_changebirth);
        vChangeBirthChild = findViewById(R.id.ly_myinfo_changebirth_child);
        vChangeBirth.setOnClickListener(this);
        vChangeBirthChild.setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        // setData1 skips names already in datas, so this second call adds nothing and only sets
        // the item-0 default again.
        setData1();

        // The adapter keeps a reference to datas, with item 0 current and text sizes 20 for the
        // selected item and 14 for the others.
        mDateAdapter = new CalendarTextAdapter(context, datas, 0, maxTextSize, minTextSize);
        wvDate.setVisibleItems(5);
        wvDate.setViewAdapter(mDateAdapter);
        wvDate.setCurrentItem(0);
        wvDate.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Fires as the wheel moves, so selectString follows the item currently under the
                // wheel, looked up by index in datas.
                int currentItem = wheel.getCurrentItem();
                selectString = datas.get(currentItem);
                setTextviewSize(selectString, mDateAdapter);
            }
        });
        wvDate.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Repeats the same update once scrolling stops, so the final item gets the large
                // text size.
                int currentItem = wheel.getCurrentItem();
                selectString = datas.get(currentItem);
                setTextviewSize(selectString, mDateAdapter);
            }

        });

    }
    //选中数据后在遍历集合去找到对应id
    public interface OnTimeChangeListener{
        public void onOver(String name,String id);
    }

    public void setTimeChangeListener(OnTimeChangeListener onChangeListener){
        this.onTimeChangeListener = onChangeListener;
    }
    @Override
    public void onClick(View view) {
        // setTimeChangeListener must be called before the user confirms, because the listener is
        // called without a null check.
        if(view.getId() == R.id.sure){
            selectId = "";
            // Scans every option, so the last match wins. For options (A,1),(B,2),(A,3) and
            // selectString "A", selectId ends up "3". If no name matches, selectId stays "".
            for (int i = 0; i < OrigialDatas.size(); i++) {
                GetOption.OptionEntity optionEntity = OrigialDatas.get(i);
                if(optionEntity.getName().equals(selectString)){
                    selectId = optionEntity.getId();
                }
            }
            onTimeChangeListener.onOver(selectString,selectId);
            dismiss();
        }else if(view.getId()==R.id.exit){
            dismiss();
        }else if (view == vChangeBirthChild) {
        } else {
            dismiss();
        }
    }

    /**
     * 设置字体大小
     * @param curriteItemText
     * @param adapter
     */
    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTextViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    /**
     * With an empty list no names are added and selectString and selectId stay as they were, which
     * is null on first use.
     */
    public void setData1(){
        for (int i = 0; i < OrigialDatas.size(); i++) {
            GetOption.OptionEntity optionEntity = OrigialDatas.get(i);
            if(!datas.contains(optionEntity.getName())){
                datas.add(optionEntity.getName());
            }
        }
        if (OrigialDatas.isEmpty()) return;
        selectString = OrigialDatas.get(0).getName();
        selectId = OrigialDatas.get(0).getId();
    }

    private class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The concatenation turns a null name into the text "null".
            return "" + list.get(index);
        }
    }
}
