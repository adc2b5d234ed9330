/*
 * Lets the user pick a start and an end address and hands both back to the calling fragment.
 * launch opens it with request code 9000 and the current addresses. Tapping "from" or "to" opens
 * SelectCityActivity with request code 9001 or 9002, and onActivityResult copies the returned
 * "address" extra into the matching text view. Switch swaps the two. Confirm returns both under
 * "startAddress" and "endAddress" with RESULT_OK, while cancel or the blank area closes without a
 * result.
 */
package com.norvifen.truckerdriver.activity.cityselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.common.umeng.UmengConstant;
import com.norvifen.truckerdriver.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

public class FilterActivity extends Activity implements View.OnClickListener {

    /**
     * The two on-screen addresses are the only state: they seed the city picker, take its results
     * and are read back on confirm.
     */
    private TextView startTextView, endTextView;


    /**
     * The fragment, not its activity, receives the result under request code 9000, and the extra
     * keys must match those read in onCreate.
     */
    public static void launch(Fragment fragment, String startAddress, String endAddress) {
        Intent intent = new Intent(fragment.getActivity(), FilterActivity.class);
        intent.putExtra("startAddress", startAddress);
        intent.putExtra("endAddress", endAddress);
        fragment.startActivityForResult(intent, 9000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves both fields untouched; otherwise the request
        // code picks the field, using the same 9001 and 9002 that onClick passes.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String address = data.getStringExtra("address");
            if (requestCode == 9001) {
                startTextView.setText(address);
            } else if (requestCode == 9002) {
                endTextView.setText(address);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_blank:
            case R.id.btn_cancel:
                // Neither path calls setResult, so the caller sees RESULT_CANCELED; only the
                // cancel button logs an analytics event.
                if (v.getId() == R.id.left_blank) {
                    finish();
                } else {
                    UmengUtils.onEvent(FilterActivity.this, UmengConstant.EVENT_CHOOSE_CITY_BACK);
                    finish();
                }
                break;

            case R.id.btn_confirm:
                UmengUtils.onEvent(FilterActivity.this, UmengConstant.EVENT_CHOOSE_CITY_OK);
                Intent data = new Intent();
                data.putExtra("startAddress", startTextView.getText().toString());
                data.putExtra("endAddress", endTextView.getText().toString());
                setResult(Activity.RESULT_OK, data);
                finish();
                break;

            case R.id.filter_from:
                // The current text is passed so the picker can mark it. showNear is true only for
                // the start point, so the start list opens with nearby provinces and the end list
                // with hot ones.
                SelectCityActivity.show(this, "货源起点", startTextView.getText().toString(), true,
                        9001);
                break;

            case R.id.filter_to:
                SelectCityActivity.show(this, "货源终点", endTextView.getText().toString(), false,
                        9002);
                break;

            case R.id.filter_switch:
                UmengUtils.onEvent(FilterActivity.this, UmengConstant.EVENT_CHOOSE_CITY_SWITCH);
                // A temporary is needed because setting the start first would lose its old text;
                // with start A and end B, tmp=A, start becomes B, end becomes A.
                CharSequence tmpString = startTextView.getText();
                startTextView.setText(endTextView.getText());
                endTextView.setText(tmpString);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.left_blank).setOnClickListener(this);
        findViewById(R.id.filter_from).setOnClickListener(this);
        findViewById(R.id.filter_to).setOnClickListener(this);
        findViewById(R.id.filter_switch).setOnClickListener(this);
        startTextView = (TextView) findViewById(R.id.start_address);
        endTextView = (TextView) findViewById(R.id.end_address);
        // Seeds the fields from the extras given to launch; an absent extra arrives as null.
        startTextView.setText(getIntent().getStringExtra("startAddress"));
        endTextView.setText(getIntent().getStringExtra("endAddress"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired with onPause so each visit is opened and closed once.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
