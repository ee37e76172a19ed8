/*
 * Lets the user fill in and submit one set of card or vehicle fields for binding. onCreate reads
 * the intent extras, and initViews then loads userCards. These are the stored cards of the passed
 * model, or else the stored templates, which are fetched from the server if none are stored.
 * buildCardViews builds one input row per card, and each row's text watcher copies edits back into
 * its card. Date rows open a picker, and the "xszcllx" row opens a dictionary list whose pick
 * comes back through onActivityResult. OK checks that every value is filled, posts the list to
 * "userInfo/bind" on a worker thread and, on code "0", saves the cards with the returned extId.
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
import com.quaviro.sled.model.UserCardModel;
import com.quaviro.view.ProgressDialog;
import com.quaviro.view.ViewUtil;
import com.prinono.app.AppConstants;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConfig;
import com.prinono.app.Callbacks;
import com.prinono.app.DatePickerDialogHelper;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.prinono.app.InputMethodHelper;
import com.prinono.app.RequestParam;
import com.prinono.app.R;
import com.prinono.app.LoginManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtBindMoreCardDetailActivity extends JMTBaseActivity {

    protected View backView;
    protected ViewGroup listLayout;
    /**
     * Each card's value is kept current by its row's watcher, so submitting reads the cards, not
     * the views. The list stays null until loading assigns it.
     */
    private List<UserCardModel> userCards;
    private ViewGroup currentCardLayout;
    private View okView;
    /**
     * The "model" extra. When present, its extId picks the stored cards to edit; when absent,
     * templates are loaded.
     */
    private Serializable cardModel;
    private DatePickerDialogHelper datePicker;
    private String typeName;
    /**
     * Template code sent in the template request when no templates are stored.
     */
    private String cardCode;
    private ProgressDialog progressDialog;
    private View loadingView;
    /**
     * Filled in the same order as userCards, so index i of one matches index i of the other;
     * onActivityResult relies on this.
     */
    private List<EditText> valueInputs;
    /**
     * Last entry picked in the dictionary screen. The watcher compares input text with its text to
     * store the code instead of the label.
     */
    private DictionaryModel selectedDictionary;

    /**
     * Returns the CAR_TYPE display text for a code, or "" when the code is null or has no entry.
     */
    private String getCarTypeName(String code) {
        String text = "";
        if (code != null) {
            if (DictionaryModel.getTextByCode(code, "CAR_TYPE") != null) {
                text = DictionaryModel.getTextByCode(code, "CAR_TYPE").getText();
            }
        }
        return text;
    }

    /**
     * Not cancelable; the submit thread dismisses it in its finally block.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(
                R.string.committing_data_tip));
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * The existing-card path reads local storage on the calling thread and builds rows at once.
     * The template path does its work on a worker thread and posts the row building back to the UI
     * thread.
     */
    private void loadUserCards() {
        if (cardModel != null) {
            userCards = UserCardModel.getCarInfo(((UserCardModel) cardModel)
                    .getExtId());
            loadingView.setVisibility(View.GONE);
            buildCardViews();
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Stored templates are used as they are; the server is asked only when
                        // this list is empty.
                        userCards = UserCardModel.getCarTemplate();

                        if (userCards.size() == 0) {
                            String request = "user/carOrCardTemplet?code="
                                    + cardCode;
                            String json = ApiClient.requestSync(true, request,
                                    HttpMethod.GET, null, null);
                            JSONArray cardArray = new JSONArray(json);
                            int lenght = cardArray.length();
                            for (int index = 0; index < lenght; index++) {
                                UserCardModel carModel = new UserCardModel();
                                carModel.loadFromJSONObject(cardArray
                                        .getJSONObject(index));
                                // Each fetched entry is tagged "CARTEMPLATE", saved locally and
                                // appended to the list being shown.
                                carModel.setExtType("CARTEMPLATE");
                                carModel.save();
                                userCards.add(carModel);

                            }
                        }
                        // Views change only on the UI thread. If the request or parsing throws,
                        // this step is skipped and no rows are built.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                buildCardViews();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure, loading is hidden and the exception text is shown; no rows
                        // are built.
                        final String error = e.toString();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }.start();

        }

    }

    /**
     * Hides the keyboard, formats the start date with AppConfig.dateFormat and shows a new picker
     * each call; the consumer receives the chosen date.
     */
    protected void showDatePicker(String title, Date date,
                                  final Callbacks.Consumer<Date> consumer) {
        InputMethodHelper.hideSoftInput();
        String dateString = AppConfig.dateFormat.format(date);
        datePicker = new DatePickerDialogHelper(getActivity(), dateString);
        datePicker.showDialog(title, consumer);
    }

    @Override
    protected void initViews() {
        super.initViews();
        backView = findViewById(R.id.back_view);
        listLayout = (ViewGroup) findViewById(R.id.list_layout);
        okView = findViewById(R.id.ok_view);
        loadingView = findViewById(R.id.loading);
        ((TextView) findViewById(R.id.head_bar_title_view)).setText(typeName);
        // Runs after loadingView and listLayout are found, because both loading paths use them.
        loadUserCards();

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Null until loading finishes or when template loading failed, so OK does nothing
                // then.
                if (userCards == null) {
                    return;
                }
                // One empty value blocks the whole submit. With three rows and one blank, a toast
                // is shown and no request is sent.
                for (UserCardModel model : userCards) {
                    if (TextUtils.isEmpty(model.getValue())) {
                        Toast.makeText(
                                getActivity(),
                                getResources().getString(
                                        R.string.bind_car_value_check),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                showProgressDialog();
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            int index = 0;
                            JSONArray jArray = new JSONArray();
                            for (UserCardModel model : userCards) {
                                // Only cards without an id get a random UUID and a cleared ext
                                // type; cards that already have an id keep both.
                                if (model.getId() == null) {
                                    model.setId(UUID.randomUUID().toString());
                                    model.setExtType("");
                                }
                                // Records list position: the first card gets "0", the next "1",
                                // and so on.
                                model.setLocalOrder(String.valueOf(index++));
                                model.setUserId(LoginManager.getCurrentUser()
                                        .getUserId());
                                // Every card's created date is reset to now on each submit.
                                model.setCreatedDate((new Date()).getTime());
                                jArray.put(model.toJsonObject());
                            }

                            List<RequestParam> data = new ArrayList<RequestParam>();
                            // The whole list goes as one form field holding the JSON array text.
                            data.add(new RequestParam("mapList", jArray
                                    .toString()));

                            String json = ApiClient.requestSync(true,
                                    "userInfo/bind", HttpMethod.FORM, data,
                                    null);

                            JSONObject resp = new JSONObject(json);
                            String code = resp.getString("code");
                            final String message = resp.getString("message");

                            // Only code "0" counts as success; only then is every card saved with
                            // the server's extId and corr type "1". Any response that parses shows
                            // its message and closes the screen, whatever the code. An exception
                            // shows its text and leaves the screen open.
                            if (code.equals("0")) {
                                for (UserCardModel model : userCards) {
                                    model.setExtType("");
                                    model.setExtId(resp.getString("extId"));
                                    model.setCorrType("1");
                                    model.save();
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), message,
                                            Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            final String error = e.toString();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), error,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            // Runs whether the request succeeded or threw.
                            progressDialog.dismiss();
                        }
                    }

                }.start();

            }
        });
    }

    /**
     * Clears and rebuilds every row. One id, a UUID with its dashes removed (32 hex characters),
     * is made per build and given to each card with no extId, so such cards share one extId.
     */
    protected void buildCardViews() {
        listLayout.removeAllViews();
        String extId = UUID.randomUUID().toString()
                .replace("-", "");
        List<ViewGroup> listLayouts = new ArrayList<ViewGroup>();
        valueInputs = new ArrayList<EditText>();
        for (final UserCardModel card : userCards) {
            if (TextUtils.isEmpty(card.getExtId())) {
                card.setExtId(extId);
            }

            // Each card gets its own section layout holding one item row. currentCardLayout is
            // overwritten on each pass.
            ViewGroup typeLayout = (ViewGroup) layoutInflater.inflate(
                    R.layout.car_info_type_layout, null);
            currentCardLayout = (ViewGroup) typeLayout
                    .findViewById(R.id.card_list_layout);
            listLayout.addView(typeLayout);

            listLayouts.add(currentCardLayout);

            View itemView = layoutInflater.inflate(R.layout.card_info_item_view, null);
            TextView nameView = (TextView) itemView
                    .findViewById(R.id.name_view);
            TextView nameTag = (TextView) itemView.findViewById(R.id.name_tag);
            final EditText valueView = (EditText) itemView
                    .findViewById(R.id.value_view);

            String code = card.getCODE();

            // "xszcllx" rows store a CAR_TYPE code but show its text, looked up through
            // getCarTypeName.
            if (code.equals("xszcllx")) {
                if (!TextUtils.isEmpty(card.getValue())) {
                    valueView.setText(getCarTypeName(card.getValue()));
                }
            } else {
                valueView.setText(card.getValue());
            }

            // An empty "xszcllx" row defaults to code "02" with a fixed label. The watcher is
            // attached further down, so none of these setText calls reach the card; that is why
            // the code is set on the card directly.
            if (TextUtils.isEmpty(card.getValue()) && code.equals("xszcllx")) {
                valueView.setText("小型汽车");
                card.setValue("02");
            }
            valueView.setHint(card.getHint());

            // The "xszcph" row gets a fixed prefix in its name tag.
            if (code.equals("xszcph")) {
                nameTag.setText("粤");
            }
            nameView.setText(card.getNAME());

            valueInputs.add(valueView);
            currentCardLayout.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            valueView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // If the text equals the last pick's text, the pick's code is stored.
                    // Otherwise the raw text is stored, so typed text, or a date chosen in the
                    // picker, becomes the value.
                    if (selectedDictionary != null
                            && selectedDictionary.getText()
                            .equals(s.toString())) {
                        card.setValue(selectedDictionary.getCode());
                    } else {
                        card.setValue(s.toString());
                    }
                }
            });
            // Input type "2" marks a date row. The input is read-only, and tapping the row or the
            // input opens the picker.
            if (card.getInputType().equals("2")) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Date date = null;
                        try {
                            // An empty or unparseable value makes parse throw, and the picker then
                            // starts at today.
                            date = AppConfig.dateFormat.parse(card.getValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                            date = new Date();
                        }

                        showDatePicker(card.getNAME(), date,
                                new Callbacks.Consumer<Date>() {
                                    @Override
                                    public void invoke(Date data) {
                                        // A null date clears the input. The watcher then stores
                                        // "", and submitting is blocked until a date is chosen.
                                        String dateText = data == null ? ""
                                                : AppConfig.dateFormat.format(data);
                                        valueView.setText(dateText);
                                    }
                                });

                    }
                };

                ViewUtil.makeReadOnlyTextView(valueView);
                itemView.setOnClickListener(clickListener);
                valueView.setOnClickListener(clickListener);
            }

            // The row opens the CAR_TYPE dictionary list with request code 10. The pick arrives in
            // onActivityResult.
            if (card.getCODE().equals("xszcllx")) {
                View.OnClickListener itemOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                JmtCommonDictionaryActivity.class);
                        intent.putExtra(
                                "TITLEP",
                                getResources().getString(
                                        R.string.car_title));
                        intent.putExtra("TYPECODE", "CAR_TYPE");
                        startActivityForResult(intent, 10);
                    }
                };
                ViewUtil.makeReadOnlyTextView(valueView);
                itemView.setOnClickListener(itemOnClickListener);
                valueView.setOnClickListener(itemOnClickListener);

            }

        }

        // Styles are applied only after every section exists.
        for (ViewGroup viewGroup : listLayouts) {
            ViewUtil.setItemStyle(viewGroup, AppConstants.itemClickBgs2, true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Tests the result code, which is 10 when the dictionary list returns a pick, not the
        // request code. Leaving that list by back does not send 10, so such a return is ignored.
        if (resultCode == 10) {
            selectedDictionary = (DictionaryModel) data
                    .getSerializableExtra("MODEL");
            // The pick goes to the "xszcllx" row and its input. Setting the text fires the watcher,
            // which sees the picked text and stores the same code.
            int row = 0;
            // Finds the first "xszcllx" card. For codes [a, xszcllx, b], row ends at 1. With no
            // such card, row equals the list size and fails the bound check below.
            while (row < userCards.size()
                    && !"xszcllx".equals(userCards.get(row).getCODE())) {
                row++;
            }
            if (row < valueInputs.size()) {
                EditText valueView = valueInputs.get(row);
                userCards.get(row).setValue(selectedDictionary.getCode());
                valueView.setText(selectedDictionary.getText());
            }
        }
    }

    /**
     * The extras are read before super.onCreate, so cardModel, typeName and cardCode are set
     * before any base-class step runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        cardModel = intent.getSerializableExtra("model");
        typeName = intent.getStringExtra("typeName");
        cardCode = intent.getStringExtra("code");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindcar_detail_activity);
    }

}
