/*
 * Shows a constitution test result. When the application holds a test and no "my_test" extra was
 * passed, it adds up the answer array into eight four-item sums and one balanced sum that scores
 * some answers in reverse. From these it builds a 是 line and a 倾向是 line, picks a headline type and
 * shows that type's guide text. Otherwise it shows the three texts last stored in this class's
 * private preferences. The save menu button writes those same three texts, which is what the
 * restore branch later reads.
 */
package com.weldanix.test;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.android.UserConfig;

import net.garneto.activity.ECApplication;
import net.garneto.activity.R;

/**
 * Shows the constitution test result, either freshly computed from the current test or restored from saved preferences.
 */
public class Test_tzbs_result extends Activity{
    private TextView resulttext,tv_result_0,tv_guide;
    private JsonNode loginInfo;
    /**
     * Nine default entries, replaced by the test's guide array when a result is computed. Index 8
     * is the balanced text, and indices 0 to 7 follow the eight types in the order they are
     * scored.
     */
    private String[] guide = new String[]{"0","0","0","0","0","0","0","0","0"};
    /**
     * Holds one answer score per question. Scoring reads every index up to 32, so an array from
     * the test with fewer than 33 entries would throw.
     */
    private int[] result = new int[33];
    private String intent_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_tzbs_result);
        setRightTouchFinish(false);
        initTitleBar(R.id.title_bar,"体质辨识");
        // This is null when the extra is absent, and that null is what turns on both the menu
        // buttons and fresh scoring.
        intent_id = getIntent().getStringExtra("my_test");
        loginInfo = UserConfig.get(UserConfig.USER_INFO);
        TextView UserName = (TextView)findViewById(R.id.username);
        // Jackson's path returns a missing node for an absent field, and asText on it gives an
        // empty string, so a missing nickname shows blank instead of throwing.
        UserName.setText(loginInfo.path("nickname").asText());
        resulttext = (TextView)findViewById(R.id.resulttext);
        tv_result_0 = (TextView)findViewById(R.id.tv_result_0);
        tv_guide = (TextView)findViewById(R.id.tv_guide);

        // This must run after intent_id is read above and after the three views are found, because
        // both initView and pressData depend on them.
        initView();

        pressData();
    }

    public void initView(){
        if(intent_id==null){
            // Menu buttons are added only for a freshly computed result. The third menu child
            // starts hidden and is shown only after a save, when the second child is hidden in its
            // place.
            getActivity().getTitleBar().addMenuButton((ViewGroup) LayoutInflater
                    .from(getActivity()).inflate(R.layout.layout_menu_button, null));
            getActivity().getTitleBar().getLayoutMenu().getChildAt(2).setVisibility(View.GONE);

        }

    }
    @Override
    public boolean onMenuClick(View view) {
        boolean isprocess = true;
        switch (view.getId()) {
            case R.id.btn_save:
                // Uses the same preferences name, the class name, that the restore branch of
                // pressData reads, so the keys result1, result2 and guide must match in both
                // places.
                SharedPreferences shared = getSharedPreferences(getClass().getName(), MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("result1", resulttext.getText().toString());
                editor.putString("result2", tv_result_0.getText().toString());
                editor.putString("guide", tv_guide.getText().toString());
                // commit writes synchronously, so the texts are already stored when the toast
                // appears.
                editor.commit();
                Toast("保存成功！");
                getActivity().getTitleBar().getLayoutMenu().getChildAt(1).setVisibility(View.GONE);
                getActivity().getTitleBar().getLayoutMenu().getChildAt(2).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_quit:
                // Also finishes Test_tzbs.instance when it is set, so quitting leaves both
                // screens.
                finish();
                if(Test_tzbs.instance!=null)
                    Test_tzbs.instance.finish();
                break;
            default:
                // Buttons not handled here go to the base class, and its return value is passed
                // back.
                isprocess = super.onMenuClick(view);
                break;
        }
        return isprocess;
    }


    private void pressData(){
        MyTest mytest = ECApplication.getMytest();
        // Opened from Me_test ("my_test") or with no test in progress, the last saved texts are shown
        // instead. Keys never saved come back as empty strings.
        if(mytest!= null && intent_id == null){
            result = mytest.getResult();
            guide = mytest.getGuide();
            int qxz = 0;
            int yxz = 0;
            int yinxz = 0;
            int pingxz = 0;
            int tsz = 0;
            int srz = 0;
            int xyz = 0;
            int qyz = 0;
            int tbz = 0;
            String confirmed = "";
            String tending = "";
            String flag = "";
            // Each type adds four answers: 11 or more confirms it, 9 or 10 marks a tendency, and
            // below 9 adds nothing. For example, answers 3, 3, 3 and 2 give 11, so 气虚质【是】 is
            // appended.
            qxz = result[1] + result[2] + result[3] + result[13];
            if(qxz>=11) {
                confirmed = confirmed + "    气虚质【是】";
            }
            if(qxz == 9 || qxz == 10){
                tending = tending + "    气虚质【倾向是】";
            }
            yxz = result[10] + result[11] + result[12] + result[28];
            if(yxz>=11) {
                confirmed = confirmed + "    阳虚质【是】";
            }
            if(yxz == 9 || yxz == 10){
                tending = tending + "    阳虚质【倾向是】";
            }
            yinxz = result[9] + result[20] + result[25] +result[30];
            if(yinxz >= 11) {
                confirmed = confirmed + "    阴虚质【是】";
            }
            if(yinxz == 9 || yinxz == 10){
                tending = tending + "    阴虚质【倾向是】";
            }
            tsz = result[8] + result[15] + result[27] + result[31];
            if(tsz >= 11) {
                confirmed = confirmed + "    痰湿质【是】";
            }
            if(tsz == 9 || tsz == 10){
                tending = tending + "    痰湿质【倾向是】";
            }
            srz = result[22] + result[24] + result[26] + result[29];
            if(srz >= 11) {
                confirmed = confirmed + "    湿热质【是】";
            }
            if(srz == 9 || srz == 10){
                tending = tending + "    湿热质【倾向是】";
            }
            xyz = result[18] + result[21] + result[23] + result[32];
            if(xyz >= 11) {
                confirmed = confirmed + "    血瘀质【是】";
            }
            if(xyz == 9 || xyz == 10){
                tending = tending + "    血瘀质【倾向是】";
            }
            qyz = result[4] + result[5] + result[6] + result[7];
            if(qyz >= 11) {
                confirmed = confirmed + "    气郁质【是】";
            }
            if(qyz == 9 || qyz == 10){
                tending = tending + "    气郁质【倾向是】";
            }
            tbz = result[14] + result[16] + result[17] + result[19];
            if(tbz >= 11) {
                confirmed = confirmed + "    特禀质【是】";
            }
            if(tbz == 9 || tbz == 10){
                tending = tending + "    特禀质【倾向是】";
            }
            // Balanced constitution: some answers are scored in reverse (6 - value)
            pingxz = result[0] + (6-result[1]) + (6-result[3]) + (6-result[13]) + (6-result[12]);
            // The balanced type is confirmed only when pingxz is at least 17 and every other sum
            // is under 8. Its label is put in front so it leads the line.
            if (pingxz >= 17 && qxz < 8 && yxz < 8 && yinxz < 8 && tsz < 8 && srz < 8 && xyz < 8 && qyz < 8 && tbz < 8){
                flag = "是";
                confirmed = "    平和质【是】" + confirmed;
            }
            // This looser check allows other scores up to 9 where the one above did not hold. It
            // prefixes the 倾向是 list the same way the block above prefixes the 是 list.
            else if (pingxz >= 17 && qxz < 10 && yxz < 10 && yinxz < 10 && tsz < 10 && srz < 10 && xyz < 10 && qyz < 10 && tbz < 10){
                flag = "基本是";
                tending = "    平和质【倾向是】" + tending;
            }

            // This removes the leading indent from the first label; the 倾向是 list follows the 是 list.
            confirmed = confirmed.trim();
            tending = tending.trim();
            // Joining with four spaces and then trimming means an empty 是 list or an empty 倾向是
            // list leaves no stray padding. If both are empty, the text is empty.
            resulttext.setText((confirmed + "    " + tending).trim());
            // This default headline and guide[8] stay unless some type reaches 11 and is at least
            // every other type's sum. pingxz itself is never compared with the type sums.
            tv_result_0.setText("您得分最高的是：平和质" + pingxz);
            tv_guide.setText(guide[8]);
            if(qxz >= 11){
                // The checks run in a fixed order and each match overwrites the text, so on a tie
                // the last matching type wins. For example, if qxz=12 and tbz=12 and the others
                // are lower, both pass, and 特禀质 with guide[7] is what remains.
                if (qxz >= yxz && qxz >= yinxz && qxz >= tsz && qxz >= srz && qxz >= xyz && qxz >= qyz && qxz >= tbz){
                    tv_result_0.setText("您得分最高的是：气虚质" + qxz);
                    tv_guide.setText(guide[0]);
                }
            }
            if (yxz >= 11){
                if (yxz >= qxz && yxz >= yinxz && yxz >= tsz && yxz >= srz && yxz >= xyz && yxz >= qyz && yxz >= tbz){
                    tv_result_0.setText("您得分最高的是：阳虚质：" + yxz);
                    tv_guide.setText(guide[1]);
                }
            }
            if (yinxz >= 11){
                if (yinxz >= yxz && yinxz >= qxz && yinxz >= tsz && yinxz >= srz && yinxz >= xyz && yinxz >= qyz && yinxz >= tbz){
                    tv_result_0.setText("您得分最高的是：阴虚质：" + yinxz);
                    tv_guide.setText(guide[2]);
                }
            }
            if (tsz >= 11){
                if (tsz >= yxz && tsz >= qxz && tsz >= yinxz && tsz >= srz && tsz >= xyz && tsz >= qyz && tsz >= tbz){
                    tv_result_0.setText("您得分最高的是：痰湿质：" + tsz);
                    tv_guide.setText(guide[3]);
                }
            }
            if (srz >= 11){
                if (srz >= yxz && srz >= qxz && srz >= yinxz && srz >= tsz && srz >= xyz && srz >= qyz && srz >= tbz){
                    tv_result_0.setText("您得分最高的是：湿热质：" + srz);
                    tv_guide.setText(guide[4]);
                }
            }
            if (xyz >= 11){
                if (xyz >= yxz && xyz >= qxz && xyz >= yinxz && xyz >= tsz && xyz >= srz && xyz >= qyz && xyz >= tbz){
                    tv_result_0.setText("您得分最高的是：血瘀质：" + xyz);
                    tv_guide.setText(guide[5]);
                }
            }
            if (qyz >= 11){
                if (qyz >= yxz && qyz >= qxz && qyz >= yinxz && qyz >= tsz && qyz >= srz && qyz >= xyz && qyz >= tbz){
                    tv_result_0.setText("您得分最高的是：气郁质：" + qyz);
                    tv_guide.setText(guide[6]);
                }
            }
            if (tbz >= 11){
                if (tbz >= yxz && tbz >= qxz && tbz >= yinxz && tbz >= tsz && tbz >= srz && tbz >= xyz && tbz >= qyz){
                    tv_result_0.setText("您得分最高的是：特禀质：" + tbz);
                    tv_guide.setText(guide[7]);
                }
            }

        }else{
            // This branch is also reached when no test is held and no extra was passed. In that
            // case it shows whatever the last save stored.
            SharedPreferences shared = getSharedPreferences(getClass().getName(), MODE_PRIVATE);
            String savedResult1 = shared.getString("result1","");
            String savedResult2 = shared.getString("result2","");
            String savedGuide = shared.getString("guide","");
            resulttext.setText(savedResult1);
            tv_result_0.setText(savedResult2);
            tv_guide.setText(savedGuide);

        }


    }

}
