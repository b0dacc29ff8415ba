/*
 * Full-screen search that queries the service as the user types and lists the matching users.
 * Every text change posts a request with a fresh request code. The callbacks act only on the reply
 * whose code matches the latest count, so a slow reply to older text can't replace newer results.
 * The intent extra "SEARCHENUM" sets the mode. In SEARCH mode, tapping a row opens that user's
 * detail screen. In TAGGING mode, tapping a row sends the row's JSON over EventBus and closes the
 * overlay.
 */
package com.melnevan.adventure;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.settings.AppSettings;
import co.in.valvadex.widget.UIToastMessage;

import com.melnevan.R;
import com.melnevan.adapter.adventure.AdventureSearchAdapter;
import com.melnevan.api.RuntimeApi;
import com.melnevan.listener.ApiCallbackEventListener;
import com.melnevan.listener.SystemBackButtonEvent;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdventureSearchOverlayActivity extends AppCompatActivity implements ApiCallbackEventListener, AdapterView.OnItemClickListener {
    /**
     * Base request code. Each search adds the incremented mSearchCount, so the first search is
     * sent as 101.
     */
    private static final int SEARCH_REQUEST_CODE = 100;
    @Bind(R.id.searchEditText)
    EditText searchEditText;

    @Bind(R.id.listView)
    ListView listView;
    public enum SEARCH_ACTIVITY_TYPE {
        SEARCH,
        TAGGING
    }
    /**
     * Read from the launching intent. If the extra is absent this is null, and onItemClick then
     * does nothing.
     */
    SEARCH_ACTIVITY_TYPE mType;
    private AdventureSearchAdapter mAdapter;
    /**
     * The adapter is built on this same list, so a list position indexes straight into it in
     * onItemClick.
     */
    private ArrayList<Object> mDataArray = new ArrayList<>();
    private ImageButton searchCloseImageButton;
    /**
     * Counts the searches sent so far; the callbacks compare each reply's code against 100 plus
     * this value. Example: typing "a" sends 101, then "ab" sends 102, and a late reply carrying
     * 101 no longer equals 102 and is ignored.
     */
    private int mSearchCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adventure_search_overlay);
        initializeViews();
        defaultConfiguration();
        setEventForViews();
    }

    private void initializeViews() {
        ButterKnife.bind(this);
        // ButterKnife.bind must run first, because setEventForViews dereferences the bound
        // listView and searchEditText.
        mType = (SEARCH_ACTIVITY_TYPE) getIntent().getSerializableExtra("SEARCHENUM");
    }
    private void defaultConfiguration() {
        searchCloseImageButton = (ImageButton) findViewById(R.id.searchCloseImageButton);
        searchCloseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    private void setEventForViews() {
        listView.setOnItemClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text sends no request, so clearing the field leaves the previous results
                // on screen.
                if (s != null && s.length() > 0) {
                    searchOnGlobalDatabase(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    private void searchOnGlobalDatabase(String search) {
        RequestParams params = new RequestParams();
        params.put("requestAction", "userList");
        params.put("uid", AppSettings.getUserId(this));
        params.put("searchTxt", search);
        // Each request gets the next code after SEARCH_REQUEST_CODE, so only the reply to the
        // latest text is shown.
        new RuntimeApi(this, false, "", false).postMethod("https://api.photo-app.example/service_api.php", params,SEARCH_REQUEST_CODE + (++mSearchCount), this);
        DebugLog.d("RequestParams" + params.toString());
    }

    @Override
    public void onSuccess(int statusCode, int requestCode, String responseString) {
        try {
            DebugLog.d("responseString" + responseString);
            // Only the reply to the latest search is handled here; earlier ones are dropped.
            if (requestCode == SEARCH_REQUEST_CODE + mSearchCount) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.getString("requestStatus").equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Content");
                    if (jsonArray != null) {
                        // The old results are dropped only after a successful reply, so a failed
                        // search keeps the last list.
                        mDataArray.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObject = jsonArray.getJSONObject(i);
                            mDataArray.add(dataObject);
                        }
                        // A new adapter is built for each reply rather than the old one being
                        // reused.
                        mAdapter = new AdventureSearchAdapter(this, mDataArray,mType);
                        listView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        UIToastMessage.show(this, getResources().getString(R.string.adven_my_post_no_search));
                    }
                } else {
                    UIToastMessage.show(this, getResources().getString(R.string.adven_my_post_no_search));
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    @Override
    public void onFailure(int statusCode, int requestCode, String errorResponse) {
        // Failures of superseded searches are silent; only the latest one shows the error toast.
        if (requestCode == SEARCH_REQUEST_CODE + mSearchCount) {
            UIToastMessage.show(this, getResources().getString(R.string.api_fail_error));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject jsonObject = (JSONObject) mDataArray.get(position);
            // Opens the selected user's detail screen, passing the whole row as a JSON string.
            if (mType == SEARCH_ACTIVITY_TYPE.SEARCH) {
                Intent friendIntent = new Intent(this, AdventureOtherViewActivity.class);
                friendIntent.putExtra(AdventureOtherViewActivity.EXTRA_DETAIL_ITEM, jsonObject.toString());
                startActivity(friendIntent);
            }
            if (mType == SEARCH_ACTIVITY_TYPE.TAGGING) {
                // EditPostAdventureActivity and PostPreviewAdventureActivity pick this event up in
                // onEvent and parse the string back into a tag entry.
                EventBus.getDefault().post(new SystemBackButtonEvent(jsonObject.toString()));
                // Closes the overlay so the user lands back on the editor that received the event.
                finish();
            }
        }catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }
}
