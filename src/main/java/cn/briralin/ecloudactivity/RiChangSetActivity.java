/*
 * Lists the scheduled attendance alarms stored in AlarmDBManager and lets the user delete them or
 * go on to add a new one. Records that share a non-empty isall value are folded into one list row,
 * and their week strings are joined together. A long press deletes either that whole group or the
 * single record from the database. For each deleted record it also cancels two broadcast
 * PendingIntents aimed at MyAlarmReceiver. The add button resets shared StaticData selection state
 * before opening NewKaoQingActivity.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briralin.ecloud.R;

import com.drarovan.adapter.KaoQingAdapter;
import com.drarovan.recieverd.MyAlarmReceiver;
import com.drarovan.staticData.AlarmModel;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.AlarmDBManager;
import com.drarovan.urlget.GetShangTimeData;

import java.util.ArrayList;

/************* 日常考勤设置******************/
public class RiChangSetActivity extends Activity {


    private LayoutInflater inflater;
    private RelativeLayout titlebgcontent;
    private RelativeLayout content;
    private TextView titleT;
    private Button backbtn,addbtn;

    private KaoQingAdapter kaoAdapter;
    private ListView risetlist;

    private AlarmDBManager dbManager;
    /**
     * Raw rows as loaded from the database. The delete handler searches this list to find every
     * member of a group.
     */
    private ArrayList<AlarmModel> alarmlist;
    /**
     * Grouped rows given to the adapter. List positions from the ListView index into this list.
     */
    private ArrayList<AlarmModel> newalarmlist;

    private GetShangTimeData shangtime;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ri_chang_set);



        inflater =LayoutInflater.from(this);
        titlebgcontent = (RelativeLayout)inflater.inflate(R.layout.base_bar_style, null);
        content = (RelativeLayout)findViewById(R.id.risetbarcontent);
        titleT = (TextView)titlebgcontent.findViewById(R.id.bartitle);
        titleT.setText("定时考勤设置");
        backbtn = (Button)titlebgcontent.findViewById(R.id.barbackbtn);
        addbtn = (Button)titlebgcontent.findViewById(R.id.barrefreshbtn);
        addbtn.setVisibility(View.VISIBLE);
        addbtn.setBackgroundResource(R.drawable.add_btn);
        content.addView(titlebgcontent);
        StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
        StaticData.buttonScale(backbtn, 88, 80);
        StaticData.buttonScale(addbtn, 88, 80);
        backbtn.setOnClickListener(new backclick());
        addbtn.setOnClickListener(new addclick());


        risetlist = (ListView)findViewById(R.id.risetlistView);
        alarmlist = new ArrayList<AlarmModel>();
        dbManager = new AlarmDBManager(this);

        // Replaces the empty list created above with the rows from the database.
        alarmlist = dbManager.query();
        anpailistInit();



        risetlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                new AlertDialog.Builder(RiChangSetActivity.this).setTitle("提示").setMessage("是否删除定时考勤").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A grouped row deletes every database row with the same isall value. An
                        // ungrouped row deletes only itself.
                        ArrayList<AlarmModel> deleteArr = new ArrayList<AlarmModel>();
                        if(!newalarmlist.get(position).getIsall().equals("")){
                            for(int i = 0;i<alarmlist.size();i++){
                                if(newalarmlist.get(position).getIsall().equals(alarmlist.get(i).getIsall())){
                                    deleteArr.add(alarmlist.get(i));
                                }
                            }
                        }else{
                            deleteArr.add(newalarmlist.get(position));
                        }

                        dbManager.delete(deleteArr);
                        for(int j = 0;j<deleteArr.size();j++){
                            Intent intent = new Intent(RiChangSetActivity.this,MyAlarmReceiver.class);
                            // The request code is the integer after the first ";" in week. For
                            // example, "x;17" gives 17, so codes 17 and 18 are cancelled.
                            int request = Integer.valueOf(deleteArr.get(j).getWeek().split(";")[1]);

                            // For grouped records the code comes from the day field instead: "1"
                            // to "7" map to 0, 2, 4, 6, 8, 10 and 12. For example, "3;..." cancels
                            // codes 4 and 5.
                            if(!(deleteArr.get(j).getIsall()).equals("")){
                                if(deleteArr.get(j).getWeek().split(";")[0].equals("1")){
                                    request = 0;
                                }else if(deleteArr.get(j).getWeek().split(";")[0].equals("2")){
                                    request = 2;
                                }else if(deleteArr.get(j).getWeek().split(";")[0].equals("3")){
                                    request = 4;
                                }else if(deleteArr.get(j).getWeek().split(";")[0].equals("4")){
                                    request = 6;
                                }else if(deleteArr.get(j).getWeek().split(";")[0].equals("5")){
                                    request = 8;
                                }else if(deleteArr.get(j).getWeek().split(";")[0].equals("6")){
                                    request = 10;
                                }else if(deleteArr.get(j).getWeek().split(";")[0].equals("7")){
                                    request = 12;
                                }
                            }
                            // Cancelling only works if the Intent target and request code match
                            // the ones used when the alarm was set. Each record owns the pair
                            // request and request+1.
                            PendingIntent sender = PendingIntent.getBroadcast(RiChangSetActivity.this, request, intent, 0);
                            AlarmManager am = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);
                            am.cancel(sender);

                            PendingIntent sender1 = PendingIntent.getBroadcast(RiChangSetActivity.this, request+1, intent, 0);
                            AlarmManager am1 = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);
                            am1.cancel(sender1);
                        }

                        // Only the adapter's row is removed here. The database rows are already
                        // gone through dbManager.delete.
                        kaoAdapter.removeItem(position);
                        kaoAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", null).show();
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });

    }



    /************* 安排考勤列表 ***************/
    private void anpailistInit(){
        // The alert is informational only. An adapter is still built over the empty list.
        if(alarmlist.size()==0){
            new AlertDialog.Builder(this).setTitle("提示").setMessage("当前没有定时考勤设置记录").setPositiveButton("确定", null).show();
        }

        newalarmlist = new ArrayList<AlarmModel>();
        for(int i = 0;i<alarmlist.size();i++){
            // For each raw row, any existing grouped row with the same non-empty isall value gets
            // this row's week appended, and the raw row is not added. For example, two rows with
            // isall "a" and weeks "1;.." and "2;.." become one row whose week is "1;..2;..".
            boolean isall = false;
            for(int j = 0;j<newalarmlist.size();j++){
                if(!newalarmlist.get(j).getIsall().equals("")){
                    if(newalarmlist.get(j).getIsall().equals(alarmlist.get(i).getIsall())){
                        newalarmlist.get(j).setWeek(newalarmlist.get(j).getWeek()+alarmlist.get(i).getWeek());
                        isall = true;
                    }
                }
            }
            if(!isall){
                newalarmlist.add(alarmlist.get(i));
            }
        }
        kaoAdapter = new KaoQingAdapter(this,newalarmlist);
        risetlist.setAdapter(kaoAdapter);


    }


    /************ 添加新考勤按钮设置******************/
    public class addclick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // These shared statics carry selections into NewKaoQingActivity. They are cleared so
            // an earlier add session does not leak into this one.
            StaticData.weekArr.clear();
            StaticData.dateArr.clear();
            StaticData.isWeek = false;

            Intent i = new Intent(RiChangSetActivity.this,NewKaoQingActivity.class);
            RiChangSetActivity.this.startActivity(i);
            // Finishes this screen, so the list is rebuilt from the database when the user comes
            // back.
            RiChangSetActivity.this.finish();
        }
    }



    /*********** 返回按钮监听 *******************/
    public class backclick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Intent i = new Intent(RiChangSetActivity.this,RiChangKaoQingActivity.class);
            RiChangSetActivity.this.startActivity(i);
            RiChangSetActivity.this.finish();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (not auto-repeats) returns to RiChangKaoQingActivity instead of the
        // previous activity on the stack.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent i = new Intent(RiChangSetActivity.this,RiChangKaoQingActivity.class);
            RiChangSetActivity.this.startActivity(i);
            RiChangSetActivity.this.finish();
        }
        return false;
    }
}
