/*
 * Binds a list of map rows, each describing a leave request, into list items, and sends the
 * approve or reject decision for a row to the server. getView fills a cached ViewHolder from the
 * row's map, formats epoch-millisecond strings with the date helpers, and sets three click
 * handlers on each item. The approve button and the reject popup both store the row's id and
 * position in shared fields, then call getShePiOkDate, which posts to the server on a new thread
 * and reports a status code to myHandler. The handler parses the JSON reply and, on code "2000",
 * removes the stored row and refreshes the list, while setCurrentID picks which row shows its
 * detail panel.
 */
package com.drarovan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;
import cn.briralin.ecloudactivity.LoginActivity;

import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShenpiAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Rows as maps keyed by field names such as "leaveTime" and "id". The adapter holds the
	 * caller's list itself, so removing a row on success changes the caller's list too.
	 */
	private ArrayList<HashMap<String, Object>> shenpicontentlist;
	/**
	 * Position whose detail panel is open. The value -1 matches no position, so every panel stays
	 * hidden until setCurrentID is called.
	 */
	int currentID =-1;
	/**
	 * The value "jujue" selects the reject-reason panel for currentID, and any other value selects
	 * the request-reason panel.
	 */
	String type="";
	/**
	 * Reset and reassigned on every getView call, so it refers to the item bound most recently.
	 */
	private  ViewHolder viewHolder;
	/**
	 * Set by each request thread. The handler reads the response body from it through getInput.
	 */
	private GetUrLClient urlclient;
	/**
	 * Progress dialog shown before each request. Every handler branch dismisses it.
	 */
	private  ProgressDialog dialog;
	private EditText jujueliyouTxt;
	private TextView finishbtn;
	private PopupWindow writewindow;
	/**
	 * Id and position of the row last acted on. The click listeners write them before the request,
	 * and the handler reads them afterwards.
	 */
	private String shenpiid,urltype;
	private int pos;
	private Json jsonGet = new Json();
	public ShenpiAdapter(Context context,ArrayList<HashMap<String, Object>> array) {
		super();
		this.shenpicontentlist = array;
		this.context = context;
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing.
		return shenpicontentlist == null ? 0 : shenpicontentlist.size();
	}


	@Override
	public Object getItem(int position) {
		return shenpicontentlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// Cleared on each call, then either built fresh or taken from the view's tag.
		viewHolder =null;
		if(convertView==null){  
            Log.d("MyBaseAdapter", "新建convertView,position="+position);  
            convertView = LayoutInflater.from(context).inflate(R.layout.shenpi_list_item,null);  
            viewHolder = new ViewHolder();  
            viewHolder.shenpinameTxt = (TextView) convertView.findViewById(R.id.shenpinameTxt); 
            viewHolder.shenpitypeTxt = (TextView) convertView.findViewById(R.id.shenpitypeTxt); 
            viewHolder.shenpictionTxt = (TextView) convertView.findViewById(R.id.shenpictionTxt); 
            
            viewHolder.shenpiliyoucontent = (LinearLayout) convertView.findViewById(R.id.shenpiliyoucontent); 
            viewHolder.shenpiriqiTxt = (TextView) convertView.findViewById(R.id.shenpiriqiTxt); 
            viewHolder.shenpiliyouTxt = (TextView) convertView.findViewById(R.id.shenpiliyouTxt); 
            viewHolder.shenpiduixiangTxt = (TextView) convertView.findViewById(R.id.shenpiduixiangTxt); 
            
            viewHolder.shenpiyesbtn = (Button) convertView.findViewById(R.id.shenpiyesbtn); 
            viewHolder.shenpinobtn = (Button) convertView.findViewById(R.id.shenpinobtn); 
            
            viewHolder.jujueliyoucontent = (LinearLayout) convertView.findViewById(R.id.jujueliyoucontent); 
            viewHolder.bohuiliyouTxt = (TextView) convertView.findViewById(R.id.bohuiliyouTxt); 
            viewHolder.bohuirenTxt = (TextView) convertView.findViewById(R.id.bohuirenTxt); 
            viewHolder.huibaoduixiangTxt = (TextView) convertView.findViewById(R.id.huibaoduixiangTxt); 
            
            // Both detail panels start hidden, and the currentID check below decides which one, if
            // any, to show.
            viewHolder.shenpiliyoucontent.setVisibility(View.GONE);
            viewHolder.jujueliyoucontent.setVisibility(View.GONE);
            //调整屏幕控件显示
            StaticData.buttonScale(viewHolder.shenpiyesbtn, 64, 280);
            StaticData.buttonScale(viewHolder.shenpinobtn, 64, 280);
            StaticData.textViewScale(viewHolder.shenpictionTxt, 0, 320);
           
            // The tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(viewHolder);
        }else{  
            viewHolder = (ViewHolder) convertView.getTag();  
            Log.d("MyBaseAdapter", "旧的convertView,position="+position);  
        }
		
		/**
		 * 判断点击的position是不是当前点击的
		 */
		
		if(type!=null || type!="")
		{
				// Recycled views keep their earlier visibility, so each branch sets the panel for
				// the selected row and also for every other row. For example, after
				// setCurrentID(3,"jujue"), row 3 shows jujueliyoucontent and the other rows hide
				// it.
				if(type.equals("jujue"))
				{
					if(position==currentID){
						viewHolder.jujueliyoucontent.setVisibility(View.VISIBLE);
					}else{
						viewHolder.jujueliyoucontent.setVisibility(View.GONE);
					}
				}else  
				{
					if(position==currentID){
						viewHolder.shenpiliyoucontent.setVisibility(View.VISIBLE);
					}else{
						viewHolder.shenpiliyoucontent.setVisibility(View.GONE);
					}
				
				}
		}
		// This local type shadows the field and holds the row's leaveType for display.
		String type ="",personName ="",leaveTime ="",leaveStartTime="",
				leaveEndTime="",createAt="",leaveMessage="",receiveId="",returnMessage="",leaveDenyPersonName ="";
		// The literal string "null" from the server counts as absent, which leaves the local value
		// empty.
		if(!"null".equals(shenpicontentlist.get(position).get("leaveTime")))
				leaveTime = (String) shenpicontentlist.get(position).get("leaveTime");
		if(!"null".equals(shenpicontentlist.get(position).get("personName")))
			personName = (String) shenpicontentlist.get(position).get("personName");
		if(!"null".equals(shenpicontentlist.get(position).get("leaveStartTime")))
			leaveStartTime = (String) shenpicontentlist.get(position).get("leaveStartTime");
		if(!"null".equals(shenpicontentlist.get(position).get("leaveEndTime")))
			leaveEndTime = (String) shenpicontentlist.get(position).get("leaveEndTime");
		if(!"null".equals(shenpicontentlist.get(position).get("createAt")))
			createAt = (String) shenpicontentlist.get(position).get("createAt");
		if(!"null".equals(shenpicontentlist.get(position).get("leaveMessage")))
			leaveMessage = (String) shenpicontentlist.get(position).get("leaveMessage");
		if(!"null".equals(shenpicontentlist.get(position).get("receiveId")))
			receiveId = (String) shenpicontentlist.get(position).get("receiveId");
		// leaveType and leaveDenyPersonName are checked against Java null rather than against the
		// string "null".
		if(shenpicontentlist.get(position).get("leaveType") != null)
			type = (String) shenpicontentlist.get(position).get("leaveType");
		if(!"null".equals(shenpicontentlist.get(position).get("returnMessage")))
			returnMessage = (String) shenpicontentlist.get(position).get("returnMessage");
		if(shenpicontentlist.get(position).get("leaveDenyPersonName") != null)
			leaveDenyPersonName = (String) shenpicontentlist.get(position).get("leaveDenyPersonName");
		/**
		 * 将获得的内容添加进listview中
		 */
		viewHolder.shenpinameTxt.setText(personName);  
        viewHolder.shenpitypeTxt.setText(type);  
        // The branches below set this view again with the leave-time text, which replaces this
        // created-at value.
        viewHolder.shenpictionTxt.setText(getalldate(createAt));
        if(!leaveTime.equals(""))
        {
	        // When leaveTime has more than one ';'-separated part, the start and end times are
	        // cleared so only leaveTime is shown. For example, "a;b" splits into 2 parts.
	        String leavearr[] = leaveTime.split(";");
	        if(leavearr.length>1)
	        {
	        	leaveStartTime = "";
	        	leaveEndTime = "";
	        }
        }
        // With the end time empty, the text is leaveTime plus a single HH:mm from the start time.
        // With both times set, it is leaveTime plus "HH:mm-HH:mm".
        if("".equals(leaveEndTime))
        {
        	viewHolder.shenpiriqiTxt.setText(leaveTime+"  "+gettime(leaveStartTime));  
        	viewHolder.shenpictionTxt.setText(leaveTime+"  "+gettime(leaveStartTime));
        }else if("".equals(leaveStartTime))
        {
        	viewHolder.shenpiriqiTxt.setText(leaveTime+"  "+gettime(leaveEndTime));  
        	viewHolder.shenpictionTxt.setText(leaveTime+"  "+gettime(leaveEndTime));
        }else{
        
        	viewHolder.shenpiriqiTxt.setText(leaveTime+"  "+gettime(leaveStartTime)+"-"+gettime(leaveEndTime)); 
        	viewHolder.shenpictionTxt.setText(leaveTime+"  "+gettime(leaveStartTime)+"-"+gettime(leaveEndTime));
        }
        viewHolder.shenpiliyouTxt.setText(leaveMessage);
        viewHolder.shenpiduixiangTxt.setText(receiveId);
        viewHolder.huibaoduixiangTxt.setText(receiveId);
        viewHolder.bohuiliyouTxt.setText(returnMessage);
        viewHolder.bohuirenTxt.setText(leaveDenyPersonName);
		
		
			viewHolder.shenpiyesbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The progress dialog is shown first so the handler always has one to dismiss.
					dialog = ProgressDialog.show(context, "", "Loading. Please wait...", true);
					shenpiid = String.valueOf(shenpicontentlist.get(position).get("id"));
					pos = position;
					// Sends status "2" with an empty reason, while the reject path sends "1" with
					// the typed reason.
					getShePiOkDate(shenpiid,"2","");
				}
			});
			viewHolder.shenpinobtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shenpiid = String.valueOf(shenpicontentlist.get(position).get("id"));
					pos = position;
					// The popup opens straight from its constructor, and the request starts only
					// when its finish button is pressed.
					writewindow = new PopupWindows(context,viewHolder.shenpinobtn);
				}
			});
			viewHolder.shenpictionTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rebuilds the leave-time text from the row with the same rules as getView and
					// shows it in a dialog.
					String leaveTime="",leaveStartTime="",leaveEndTime="";
					String alertstr = "";
					if(!"null".equals(shenpicontentlist.get(position).get("leaveTime")))
						leaveTime = (String) shenpicontentlist.get(position).get("leaveTime");
					if(!"null".equals(shenpicontentlist.get(position).get("leaveStartTime")))
						leaveStartTime = (String) shenpicontentlist.get(position).get("leaveStartTime");
					if(!"null".equals(shenpicontentlist.get(position).get("leaveEndTime")))
						leaveEndTime = (String) shenpicontentlist.get(position).get("leaveEndTime");
					
					if(!leaveTime.equals(""))
			        {
				        String leavearr[] = leaveTime.split(";");
				        if(leavearr.length>1)
				        {
				        	leaveStartTime = "";
				        	leaveEndTime = "";
				        }
			        }
			        if("".equals(leaveEndTime))
			        {
			        	alertstr = leaveTime+"  "+gettime(leaveStartTime);  
			        }else if("".equals(leaveStartTime))
			        {
			        	alertstr = leaveTime+"  "+gettime(leaveEndTime);  
			        }else{
			        
			        	alertstr = leaveTime+"  "+gettime(leaveStartTime)+"-"+gettime(leaveEndTime); 
			        }
			        
			        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("请假日期")
						.setMessage(alertstr)
						.setPositiveButton("确定", null)
						.show();
					
				}
			});

			
		
		return convertView;
	}
	
	
	/**
	 * Posts returnMessage, leaveStatus and leaveRecordId to UrlVO.shenpiurl, along with the stored
	 * phone and token, on a new thread. It maps the client's result to msg.what: "success" gives
	 * 0, "failed" 1, "error" 2, and any exception 3. A null result also gives 3, because its
	 * equals call throws.
	 */
	private void getShePiOkDate(final String shenpiid,final String isok,final String liyou)
	{
		new Thread(){
			@Override
			public void run() {
				// The message is obtained before the try so the catch can still set what and the
				// send below always runs.
				Message msg = myHandler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("returnMessage",liyou));
					params.add(new BasicNameValuePair("leaveStatus",isok));//0, "unread"),1, "denied"), 2, "passed") 
					params.add(new BasicNameValuePair("leaveRecordId",shenpiid));
					// Kept in the field so the handler reads the response body from this same
					// client.
					urlclient = new GetUrLClient();
					String type = urlclient.getCloudData(UrlVO.shenpiurl, params,UrlVO.phone,UrlVO.tokenid);
			        
					if(type.equals("success"))
					{
						msg.what = 0;
					}else if(type.equals("failed"))
					{
						msg.what = 1;
					}else if(type.equals("error")){
						msg.what = 2;
					}
					
				} catch (Exception e) { 
					 e.printStackTrace();  
					 msg.what = 3;
				 }  
				// Passing the result to myHandler moves the dialogs, toasts and list changes back
				// to the handler's thread.
				myHandler.sendMessage(msg); 
			}
		}.start();
	}
	
	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the adapter.
	 * Showing dialogs and changing the list need that to be the UI thread.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			
			switch (msg.what)
			{
			case 0:
				dialog.dismiss();
				// Case 0 only means the request completed; the code in the JSON reply decides the
				// outcome.
				String httpstr = urlclient.getInput();
				String logindata[] = {"code","msg","items"};
				// The result is used with index 0 as code and index 1 as msg.
				logindata = jsonGet.getJSON(httpstr, logindata);
				// Code "2000" removes the row. "3001" asks for a client upgrade, codes starting
				// "400" send the user back to login, and codes starting "500" report maintenance.
				// Any other code shows the server msg.
				if(logindata[0].equals("2000"))
				{
					// Null when the decision came from the yes button and no popup was opened.
					if(writewindow!=null)
					{
						writewindow.dismiss();
					}
					dialog.dismiss();
					Toast.makeText(context, "审批成功", Toast.LENGTH_LONG).show();
					// pos was stored at click time, so the row removed is the one last acted on.
					// notifyDataSetChanged then rebinds the shorter list.
					shenpicontentlist.remove(pos);
					ShenpiAdapter.this.notifyDataSetChanged();  //更新审批列表  
				}else if(logindata[0].equals("3001"))
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("提示")
						.setMessage("客户端版本过低，请到设置中升级客户端")
						.setPositiveButton("确定", null)
						.show();
				}else if(logindata[0].startsWith("400"))
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("提示")
						.setMessage(logindata[1]+",请重新登录")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
								// The context must be an Activity for the cast below. CLEAR_TOP
								// closes the activities above an existing LoginActivity in the
								// task instead of stacking a new one.
								Intent it = new Intent(context, LoginActivity.class);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								((Activity) context).startActivity(it);
							
						}
					}).show();
				}else if(logindata[0].startsWith("500"))
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("提示")
						.setMessage("服务器暂停服务，升级维护中")
						.setPositiveButton("确定",null)
						.show();
				}else 
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("提示")
						.setMessage(logindata[1])
						.setPositiveButton("确定",null)
						.show();
				}
				
				break;
			case 1:
				// Cases 1 to 3 show a toast and dismiss the progress dialog, and the reject popup
				// stays open for another try.
				Toast.makeText(context, "数据获取失败。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(context, "网络不给力。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break; 
			case 3:
				
				Toast.makeText(context, "数据获取失败。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				
				break;
			
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * Only stores the selection, so the caller must call notifyDataSetChanged for getView to
	 * redraw the panels.
	 */
	public void setCurrentID(int position,String type){  
        currentID =position; 
        this.type =type;
    } 
	
	/**
	 * Converts an epoch-millisecond string to "yyyy.MM.dd HH:mm" in the device's default time
	 * zone. An empty string stays empty, and a non-numeric string makes Long.valueOf throw
	 * NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getalldate(String datestr)
	{
		String date;
		if("".equals(datestr))
		{
			date = "";
		}else{
			Date dt = new Date(Long.valueOf(datestr));
			SimpleDateFormat sdf  = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			date = sdf.format(dt);
		}
		return date;
	}
	/**
	 * Same conversion as getalldate, but keeps only "yyyy.MM.dd".
	 */
	@SuppressLint("SimpleDateFormat")
	private String getdate(String datestr)
	{
		String date;
		if("".equals(datestr))
		{
			date = "";
		}else{
			Date dt = new Date(Long.valueOf(datestr));
			SimpleDateFormat sdf  = new SimpleDateFormat("yyyy.MM.dd");
			date = sdf.format(dt);
		}
		return date;
	}
	/**
	 * Same conversion, keeping only "HH:mm", and used for the start and end of a leave.
	 */
	@SuppressLint("SimpleDateFormat")
	private String gettime(String timestr)
	{
		String time;
		if("".equals(timestr))
		{
			time = "";
		}else{
			Date dt = new Date(Long.valueOf(timestr));
			SimpleDateFormat sdf  = new SimpleDateFormat("HH:mm");
			time = sdf.format(dt);
		}
		return time;
	}

	/**
	 * 自定义的弹框窗口
	 *
	 */
	public class PopupWindows extends PopupWindow {  
		  
        /**
         * An inner class, so it can set the adapter's jujueliyouTxt and finishbtn fields and call
         * getShePiOkDate with the stored shenpiid.
         */
        public PopupWindows(Context mContext, View parent) {  
            super(parent);
          
            View view = View.inflate(mContext, R.layout.jujue_write_popwindow,null);  
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
            this.setOutsideTouchable(true);  
          
            // Focusable so the EditText can take keyboard input.
            this.setFocusable( true );  
            this.setContentView(view);
            // Shown at the top of the parent's window from within the constructor, so creating the
            // popup is enough to display it.
            showAtLocation(parent, Gravity.TOP, 0, 0);
            update();
            jujueliyouTxt = (EditText) view.findViewById(R.id.jujueliyouTxt);
            StaticData.editTextScale(jujueliyouTxt, 250, 0);
            finishbtn = (TextView) view.findViewById(R.id.finishbtn);
            finishbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					dialog = ProgressDialog.show(context, "", "Loading. Please wait...", true);
					// Sends leaveStatus "1" with the typed text as returnMessage, which may be
					// empty.
					getShePiOkDate(shenpiid,"1",jujueliyouTxt.getText().toString());
				}
			});
            // Tapping the root of the popup layout closes it without sending anything.
            view.setOnClickListener(new View.OnClickListener() {  
                  
                @Override  
                public void onClick(View v) {  
                    dismiss();  
                }  
            });  
        }   
    }
	/**
	 * item中的控件
	 *
	 */
	public class ViewHolder{
		/**
		 * Views of one list item, found once in getView and reused through the view's tag.
		 */
		TextView shenpinameTxt,shenpitypeTxt,shenpictionTxt;//审批界面显示内容
		TextView shenpiriqiTxt,shenpiliyouTxt,shenpiduixiangTxt;//审批理由显示内容
		Button shenpiyesbtn,shenpinobtn;//审批是与否
		TextView bohuiliyouTxt,bohuirenTxt,huibaoduixiangTxt;//驳回理由显示内容
		LinearLayout shenpiliyoucontent,jujueliyoucontent;//申请理由和驳回理由信息显示
	}
}
