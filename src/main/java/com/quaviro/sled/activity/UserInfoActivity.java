/*
 * Edits the signed-in user's profile and submits it to the server. onCreate loads the stored
 * UserModel into user, and if none is found it shows a login toast and closes the screen.
 * initViews finds the widgets and fillViews copies the model into them. Text watchers copy each
 * edit back into user as trimmed text, and the three picker fields open a dictionary screen whose
 * result onActivityResult writes into user. The OK button validates user's fields, then posts them
 * from a worker thread and saves the model locally only when the server answers with code "0".
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.view.ProgressDialog;
import com.quaviro.view.ViewUtil;
import com.prinono.app.AppConstants;
import com.prinono.app.ApiClient;
import com.prinono.app.HttpExecutor;
import com.prinono.app.LocalStore;
import com.prinono.app.MobileValidator;
import com.prinono.app.RequestParam;
import com.prinono.app.PinyinUtil;
import com.prinono.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserInfoActivity extends JMTBaseActivity {
    protected View backView;
    protected View okView;
    protected ViewGroup listLayout;

    protected EditText cardNumEdit;
    protected EditText chineseNameEdit;
    protected EditText chineseSurnameEdit;
    protected EditText spellSurnameEdit;
    protected EditText spellNameEdit;
    protected TextView sexView;
    protected EditText birthPlaceEdit;
    protected EditText regAddressEdit;
    protected EditText curAddressEdit;
    protected EditText fullNameEdit;
    protected TextView marriageStatusView;
    protected TextView nationView;
    protected EditText socialNumEdit;
    /**
     * Holds the most recent picker result and is overwritten on every onActivityResult that has an
     * intent.
     */
    private DictionaryModel dictionaryResult;
    private ProgressDialog progressDialog;

    /**
     * Shared state for the whole screen: watchers and onActivityResult write it, the OK handler
     * validates it, and the submit thread reads it to build the request.
     */
    protected UserModel user;
    /**
     * Toasts must be shown from the UI thread, so calls from the submit thread are wrapped in
     * runOnUiThread.
     */
    private void showToast(String msg){
        Toast toast = Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * A new dialog is created on each submit and kept in progressDialog so that the worker
     * thread's finally block can dismiss it.
     */
    private void showProgressDialog(){
        progressDialog = new ProgressDialog(getActivity());
        final String commitDataMsg = getResources().getString(R.string.committing_data_tip);
        progressDialog.setMessage(commitDataMsg);
        progressDialog.show();
    }

    @Override
    protected void initViews() {
        super.initViews();
        backView = findViewById(R.id.back_view);
        okView = findViewById(R.id.ok_view);
        listLayout = (ViewGroup)findViewById(R.id.list_layout);

        cardNumEdit = (EditText) findViewById(R.id.card_num);
        birthPlaceEdit = (EditText) findViewById(R.id.birthPlace);
        regAddressEdit = (EditText) findViewById(R.id.regaddress);
        curAddressEdit = (EditText) findViewById(R.id.curaddress);
        fullNameEdit = (EditText) findViewById(R.id.name);
        socialNumEdit = (EditText) findViewById(R.id.socialNum);
        chineseSurnameEdit = (EditText) findViewById(R.id.chineseSurname);
        chineseNameEdit = (EditText) findViewById(R.id.chineseName);
        spellSurnameEdit = (EditText) findViewById(R.id.spellSurname);
        spellNameEdit = (EditText) findViewById(R.id.spellName);
        sexView = (TextView) findViewById(R.id.sex);
        marriageStatusView = (TextView) findViewById(R.id.marriageStatus);
        nationView = (TextView) findViewById(R.id.nation);


        // fillViews reads user without a null check, so user must already be loaded; onCreate does
        // that before super.onCreate.
        fillViews();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();


        // Stores the trimmed surname and writes its pinyin into spellSurnameEdit. That setText
        // fires spellSurnameEdit's own watcher, so user's spelled surname follows as well. Any
        // spelling typed by hand is replaced whenever the surname changes.
        chineseSurnameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                user.setChineseSurname(s.toString().trim());
                String spell = PinyinUtil.toPinyin(s.toString().trim());
                spellSurnameEdit.setText(spell);
            }
        });

        // The checks run top to bottom, and the first one that fails shows its toast and stops the
        // submit. Because the watchers trim, whitespace-only input counts as empty here.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // The card number is only checked for presence here, not for format.
                 if(TextUtils.isEmpty(user.getCardNum())){
                    showToast("身份证不可以为空！");
                }else if(TextUtils.isEmpty(user.getFullName())){
                    showToast("姓名不能为空！");
                }else if(!MobileValidator.isChinese(user.getFullName())){
                    showToast("请输入正确的中文姓名！");
                }else if(TextUtils.isEmpty(user.getChineseSurname()) && !TextUtils.isEmpty(user.getChineseName())){
                     if(!TextUtils.isEmpty(user.getChineseSurname()) && !MobileValidator.isChinese(user.getChineseSurname())){
                         showToast("请输入正确的中文姓！");
                     }else {
                         showToast("中文姓不能为空！");
                     }
                }else if(!TextUtils.isEmpty(user.getChineseSurname()) && TextUtils.isEmpty(user.getChineseName())){
                     if(!TextUtils.isEmpty(user.getChineseName()) && !MobileValidator.isChinese(user.getChineseName())){
                         showToast("请输入正确的中文名！");
                     }else {
                         showToast("中文名不能为空！");
                     }
                 }else if(!TextUtils.isEmpty(user.getChineseName()) && !TextUtils.isEmpty(user.getChineseSurname())
                        && !(user.getChineseSurname()+user.getChineseName()).equals(user.getFullName())){
                    showToast("姓名不一致，请重新输入！");
                } else {
                     // Split the full name into surname (first character) and given name
                     if(TextUtils.isEmpty(user.getChineseName())&&TextUtils.isEmpty(user.getChineseSurname())){
                          String fullName =  user.getFullName();
                         user.setChineseSurname(fullName.substring(0,1));
                         user.setChineseName(fullName.substring(1, fullName.length()));
                     }

                    // The spellings and the social number are optional, so each is validated only
                    // when non-empty.
                    if(!TextUtils.isEmpty(user.getSpellName()) && !MobileValidator.isPinyin(user.getSpellName())){
                        showToast("请输入正确的拼音名！");
                    }else if(!TextUtils.isEmpty(user.getSpellSurname()) && !MobileValidator.isPinyin(user.getSpellSurname())){
                        showToast("请输入正确的拼音姓！");
                    }else if(!TextUtils.isEmpty(user.getSocialNum()) && !MobileValidator.isSocialNum(user.getSocialNum())){
                        showToast("请输入正确的社保号！");
                    }else{
                        //提交
                        showProgressDialog();
                        // Each param reads user when the param is built. UI updates from this
                        // thread go back through runOnUiThread.
                        Thread thread = new Thread(){
                            public void run(){
                                try {
                                    List<RequestParam> params = new ArrayList<RequestParam>();
                                    params.add(new RequestParam("userId", user.getUserId()));
                                    params.add(new RequestParam("cardNum", user.getCardNum()));
                                    params.add(new RequestParam("chineseName", user.getChineseName()));
                                    params.add(new RequestParam("chineseSurname", user.getChineseSurname()));
                                    params.add(new RequestParam("spellName", user.getSpellName()));
                                    params.add(new RequestParam("spellSurname", user.getSpellSurname()));
                                    // Sex and marriage are held as ints and sent as their decimal
                                    // strings.
                                    params.add(new RequestParam("sex", String.valueOf(user.getSex())));
                                    params.add(new RequestParam("birthPlace", user.getBirthPlace()));
                                    params.add(new RequestParam("regaddress", user.getRegaddress()));
                                    params.add(new RequestParam("curaddress", user.getCuraddress()));
                                    params.add(new RequestParam("marriage", String.valueOf(user.getMarriage())));
                                    params.add(new RequestParam("nation", user.getNation()));
                                    params.add(new RequestParam("socialNum", user.getSocialNum()));
                                    params.add(new RequestParam("fullName", user.getFullName()));

                                    // Posts the params as a form to userInfo/saveUserInfo; the
                                    // result text is parsed as JSON below.
                                    String text = ApiClient.requestSync(true, "userInfo/saveUserInfo", HttpExecutor.HttpMethod.FORM, params, null);
                                    // Text that is not a JSON object, or has no "code" key, throws
                                    // JSONException. The catch below turns that into the failure
                                    // toast.
                                    JSONObject jsonObject = new JSONObject(text);

                                    // A code of "0" is the only success case, and only then is the
                                    // local record saved. Any other code, or any exception while
                                    // requesting or parsing, leaves the local record unsaved; only
                                    // an exception shows a failure message. The finally block
                                    // dismisses the dialog in every case.
                                    if(jsonObject.getString("code").equals("0")) {
                                        user.save();
                                        final String message = jsonObject.getString("message");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                                // These setText calls fire the surname and
                                                // given-name watchers, which write the values back
                                                // into user and regenerate both pinyin fields. After
                                                // a split, they show the derived surname and given
                                                // name on screen.
                                                chineseSurnameEdit.setText(user.getChineseSurname());
                                                chineseNameEdit.setText(user.getChineseName());
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("保存失败，请重试！");
                                        }
                                    });
                                } finally {
                                    // Runs after success, after a non-zero code and after an
                                    // exception, so the dialog never stays open.
                                    progressDialog.dismiss();
                                }
                            }
                        };
                        thread.start();
                    }
                }
            }
        });


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This watcher, like the other plain-text watchers below, mirrors the trimmed text into
        // the matching user field on every change.
        cardNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                user.setCardNum(s.toString().trim());
            }
        });

        birthPlaceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                user.setBirthPlace(s.toString().trim());
            }
        });

        regAddressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                user.setRegaddress(s.toString().trim());
            }
        });

        curAddressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                user.setCuraddress(s.toString().trim());
            }
        });

        socialNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                user.setSocialNum(s.toString().trim());
            }
        });


        // Request code 40 tells onActivityResult that the result is a sex entry. TYPECODE SEX is
        // the same type that getSexText uses to look up the display text.
        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JmtCommonDictionaryActivity.class);
                intent.putExtra("TITLEP", "性别");
                intent.putExtra("TYPECODE", "SEX");
                startActivityForResult(intent, 40);
            }
        });

        // Left empty because the sex value reaches user through onActivityResult, not through this
        // view's text.
        sexView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fullNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                user.setFullName(s.toString().trim());
            }
        });


        // Request code 50 routes the result to the marriage field; TYPECODE MARRIED matches
        // getMarriageStatusText.
        marriageStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JmtCommonDictionaryActivity.class);
                intent.putExtra("TITLEP", "婚姻状况");
                intent.putExtra("TYPECODE", "MARRIED");
                startActivityForResult(intent, 50);
            }
        });

        marriageStatusView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Request code 30 routes the result to the nation field; TYPECODE NATION matches
        // getNationText.
        nationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JmtCommonDictionaryActivity.class);
                intent.putExtra("TITLEP", "民族");
                intent.putExtra("TYPECODE", "NATION");
                startActivityForResult(intent, 30);
            }
        });

        nationView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the surname watcher for the given name: it stores the trimmed text and
        // regenerates spellNameEdit, whose watcher updates user's spelled given name.
        chineseNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                user.setChineseName(s.toString().trim());
                String spell = PinyinUtil.toPinyin(s.toString().trim());
                spellNameEdit.setText(spell);
            }
        });

        spellSurnameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                user.setSpellSurname(s.toString().trim());
            }
        });

        spellNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                user.setSpellName(s.toString().trim());
            }
        });





    }

    /**
     * Looks up the record whose id LocalStore holds and returns false when there is no matching
     * record.
     */
    protected boolean loadUser(){
        user = UserModel.getById(LocalStore.getInstance(this).getUserId());
        return user != null;
    }
    /**
     * The three picker views show dictionary text rather than the stored codes. The editable
     * fields show the raw stored values.
     */
    protected void fillViews(){
        cardNumEdit.setText(user.getCardNum());
        sexView.setText(getSexText());
        birthPlaceEdit.setText(user.getBirthPlace());
        regAddressEdit.setText(user.getRegaddress());
        curAddressEdit.setText(user.getCuraddress());
        fullNameEdit.setText(user.getFullName());
        marriageStatusView.setText(getMarriageStatusText());
        nationView.setText(getNationText());
        socialNumEdit.setText(user.getSocialNum());
        chineseSurnameEdit.setText(user.getChineseSurname());
        chineseNameEdit.setText(user.getChineseName());
        spellSurnameEdit.setText(user.getSpellSurname());
        spellNameEdit.setText(user.getSpellName());

        ViewUtil.setItemStyle(listLayout, AppConstants.itemClickBgs2);
    }

    /**
     * The int sex code is turned into a string to look up the SEX entry; an unknown code shows an
     * empty string.
     */
    public String getSexText(){
        DictionaryModel model = DictionaryModel.getTextByCode(String.valueOf(user.getSex()), "SEX");
        return model == null ? "" : model.getText();
    }

    /**
     * Same lookup as getSexText, using the MARRIED type; an unknown code shows an empty string.
     */
    public String getMarriageStatusText(){
        DictionaryModel model = DictionaryModel.getTextByCode(String.valueOf(user.getMarriage()), "MARRIED");
        return model == null ? "" : model.getText();
    }

    /**
     * Nation is stored as a string code. A null code returns "" without any lookup, and an unknown
     * code also returns "".
     */
    public String getNationText(){
        String nation = user.getNation();
        String str = null;
        if(nation==null){
            str = "";
        }else {
            DictionaryModel model = DictionaryModel.getTextByCode(nation,"NATION");
            str = model == null ? "" : model.getText();
        }
        return str;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // A null intent leaves user and the views unchanged.
        if(intent != null){
            intent.getExtras();
            dictionaryResult = (DictionaryModel) intent.getSerializableExtra("MODEL");
            // Any request code other than 30, 40 or 50 is ignored.
            switch (requestCode){
                case 30:
                    user.setNation(dictionaryResult.getCode());
                    nationView.setText(dictionaryResult.getText());
                    break;
                case 40:
                    // Sex and marriage codes are parsed as ints, so a non-numeric code throws
                    // NumberFormatException here.
                    user.setSex(Integer.parseInt(dictionaryResult.getCode()));
                    sexView.setText(dictionaryResult.getText());
                    break;
                case 50:
                    user.setMarriage(Integer.parseInt(dictionaryResult.getCode()));
                    marriageStatusView.setText(dictionaryResult.getText());
                    break;

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The user is loaded before super.onCreate so that user is set before any view setup reads
        // it. On failure, super.onCreate is still called before finish, because an Activity must
        // always call through to it.
        if(!loadUser()){
            super.onCreate(savedInstanceState);
            Toast.makeText(this, getResources().getString(R.string.toast_please_login), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
    }
}
