/*
 * Shows the phone's contacts in a sectioned list so the user can pick one and return its name and
 * number to the caller. initData reads every phone entry once, ordered by the provider sort key,
 * and tags each with a one-letter section key built from the first character of that key.
 * onQueryTextChange rebuilds the shown list from the full list on each keystroke. The side letter
 * bar jumps to the first shown contact under a letter and flashes the letter in a window overlay
 * that a Handler hides after a delay. Tapping a row ends the screen with RESULT_OK and the
 * contact's extras.
 */
package com.fenneren.ddkd.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.MobileContactsAdapter;
import com.fenneren.ddkd.bean.MobileContactsEntity;
import com.fenneren.ddkd.config.Config;
import com.fenneren.ddkd.widget.MyLetterListView;
import com.fenneren.ddkd.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FriendPhoneActivity extends BaseActivity implements TopBar.TopBarClickListener,
        AdapterView.OnItemClickListener,
        SearchView.OnCloseListener,
        SearchView.OnQueryTextListener,
        MyLetterListView.OnTouchingLetterChangedListener {

    private TopBar topBar;

    private StickyListHeadersListView listView;

    private MobileContactsAdapter adapter;

    /**
     * datas holds all contacts loaded once; filteredDatas is the filtered view the adapter shows
     * and is rebuilt from datas on each query.
     */
    private List<MobileContactsEntity> datas,filteredDatas;

    private MyLetterListView myletterlistview;
    private TextView overlay;
    /**
     * The same Runnable instance is posted and removed, so only the latest letter touch decides
     * when the overlay hides.
     */
    private OverlayThread overlayThread;
    private WindowManager windowManager;//窗口管理者
    private Handler handler;
    private SearchView searchView;

    private TextView noOne;

    private RelativeLayout myRelative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_phone);
        initView();
        initData();
    }

    private void initView() {
        myletterlistview= (MyLetterListView) this.findViewById(R.id.myletterlistview);
        myletterlistview.setOnTouchingLetterChangedListener(this);
        handler=new Handler();
        overlayThread = new OverlayThread();
        initOverlay();
        myRelative = (RelativeLayout) findViewById(R.id.myRelative);
        topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTitle("手机联系人");
        datas=new ArrayList<MobileContactsEntity>();
        filteredDatas=new ArrayList<MobileContactsEntity>();
        topBar.setTopBarClickListener(this);
        listView = (StickyListHeadersListView) findViewById(R.id.activity_mobile_contacts_listview);
        adapter=new MobileContactsAdapter(this,filteredDatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchView= (SearchView) findViewById(R.id.search_mobile_user);
        searchView.setOnCloseListener(this);
        searchView.setOnQueryTextListener(this);
        noOne = (TextView) findViewById(R.id.no_one);
    }

    public void initData(){
        MobileContactsEntity contacts;
        Uri uri= ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Column order matters: the loop reads name, sort key and number by index 0, 1 and 2.
        String[] projection={
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        // Rows arrive in the provider's primary sort key order, the same key the section letter is
        // taken from.
        Cursor cursor= getContentResolver().query(uri,projection,null,null,ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        if (cursor.moveToFirst()){
            do {
                String name=cursor.getString(0);
                String sortKey=getSortKey(cursor.getString(1));
                // Spaces are stripped so both the number search and the returned number use the
                // number without spaces.
                String number=cursor.getString(2).replaceAll(" ", "");
                contacts = new MobileContactsEntity();
                contacts.setName(name);
                contacts.setSortKey(sortKey);
                contacts.setNumber(number);
                datas.add(contacts);
            }while (cursor.moveToNext());
        }
        cursor.close();
        // With no contacts the adapter keeps its empty list and is not notified.
        if(datas.size()!=0){
            filteredDatas.addAll(datas);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reduces a sort key to its section letter: only the first character is converted, its initial
     * is upper-cased, and anything outside A to Z becomes "#". For example "bob" gives "B", while
     * a key starting with "7" passes through as "7" and becomes "#".
     */
    private String getSortKey(String sortKeyString){
        String key=sortKeyString.substring(0,1);
        key=converterToFirstSpell(key).toUpperCase();
        if (!key.matches("[A-Z]")){
            key="#";
        }
        return key;
    }

    /**
     * Builds a string of initials, one per input character; a character that throws
     * BadHanyuPinyinOutputFormatCombination is skipped, so the result can be shorter than the
     * input.
     */
    private String converterToFirstSpell(String key) {
        String pinyinName = "";
        char[] nameChar = key.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Characters above 128 go through pinyin conversion taking the first letter of the
            // first reading; ASCII and characters without a reading pass through unchanged.
            if (nameChar[i] > 128) {
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    // With no reading the character itself is appended, so getSortKey's A to Z
                    // check then maps it to "#".
                    pinyinName += pinyin == null || pinyin.length == 0 ? nameChar[i] : pinyin[0].charAt(0);

                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }else{
                pinyinName+= nameChar[i];
            }
        }
        return pinyinName;
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes filteredDatas, the list the adapter shows, not the full contact list.
        Intent intent = new Intent();
        // Each extra is added only when non-empty, so the caller can receive a result without a
        // name or without a number.
        if(!TextUtils.isEmpty(filteredDatas.get(position).getName())){
            intent.putExtra("mobile_user_name", filteredDatas.get(position).getName());
        }
        if(!TextUtils.isEmpty(filteredDatas.get(position).getNumber())){
            intent.putExtra("mobile_user_tel",filteredDatas.get(position).getNumber());
        }
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onClose() {
        // Returning true keeps SearchView's default close handling from running.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Name and number matching is case-sensitive; an empty query matches every contact because
        // contains("") is true, which restores the full list when the search text is cleared.
        filteredDatas.clear();
        myRelative.setVisibility(View.VISIBLE);
        noOne.setVisibility(View.GONE);
        for (MobileContactsEntity entity : datas){
            // The sort key branch converts the whole query, so only a one-character query can
            // equal the one-letter key; typing "b" lists every contact filed under B.
            if (entity.getName().contains(newText)||entity.getSortKey().equals(converterToFirstSpell(newText).toUpperCase())||entity.getNumber().contains(newText)){
                filteredDatas.add(entity);
            }
        }
        // On no matches the adapter is not notified; the list container is hidden and the empty
        // message shown instead.
        if(filteredDatas.size()==0){
            myRelative.setVisibility(View.GONE);
            noOne.setVisibility(View.VISIBLE);
        }else {
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onTouchingLetterChanged(final String s) {
        int position=0;
        int pos=0;
        // No break, so the last matching index wins; a letter missing from Config.FIRST_NAME
        // leaves position at 0.
        for (int i=0;i<Config.FIRST_NAME.length;i++){
            if (s.equals(Config.FIRST_NAME[i])){
                position=i;
            }
        }
        // Searches the rows shown (the filtered list during a search).
        for (int j=0;j<filteredDatas.size();j++){
            // Stops at the first shown row with this key; if none matches, pos stays 0 and the
            // list jumps to the top.
            if (s.equals(filteredDatas.get(j).getSortKey())){
                pos=j;
                break;
            }
        }
        listView.setSelection(pos);
        overlay.setText(Config.FIRST_NAME[position]);
        overlay.setVisibility(View.VISIBLE);
        // Cancelling the pending hide before reposting restarts the 1500 ms timer on each letter
        // change.
        handler.removeCallbacks(overlayThread);
        handler.postDelayed(overlayThread, 1500);
    }

    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    private void initOverlay() {
        // Inflated with no parent because it is attached straight to the window manager below, not
        // to the activity layout.
        overlay= (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let touches and key focus pass through the
        // overlay to the list and search view underneath.
        WindowManager.LayoutParams lp=new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay,lp);
    }

    @Override
    protected void onDestroy() {
        // The overlay was added to the window manager in initOverlay, so it goes with the screen.
        windowManager.removeView(overlay);
        super.onDestroy();
    }
}
