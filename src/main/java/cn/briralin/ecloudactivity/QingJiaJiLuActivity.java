/*
 * Shows a paged list of leave records under three tabs: approved ("tongguo"), rejected ("jujue")
 * and pending approval ("shenpi"). Each page is fetched on a background thread and handed to the
 * UI thread through myHandler. The tab held in qingtype decides the leaveStatus sent ("2", "1" or
 * "0"), which JSON keys are parsed and which adapter backs the list. pageNum, count, listItem,
 * urlclient and dialog are shared between the worker thread, the handler and the click and refresh
 * callbacks. A ProgressDialog must be assigned before every request, because the handler dismisses
 * it on every outcome.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.adapter.QingJiaDaiAdapter;
import com.drarovan.adapter.QingJiaTongYiAdapter;
import com.drarovan.listcontrol.XListView;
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

/**
 * Implements the XListView callbacks so that pull-down calls onRefresh and pull-up calls
 * onLoadMore.
 */
public class QingJiaJiLuActivity extends Activity implements XListView.IXListViewListener{

	private RelativeLayout qingjilucontent ;
	private Button backbtn ;
	private Button qingtongguobtn ;
	private Button qingjujuebtn ;
	private Button qingshenpibtn ;
	private LinearLayout searchcontent ;
	private RelativeLayout relativeLayout1 ;
	private ImageView searchimg ;
	private EditText searchTxt ;
	private XListView qingjialist ;
	private  ArrayList<HashMap<String, Object>> listItem ;
	private QingJiaTongYiAdapter qingjiaAdapter ;
	private QingJiaDaiAdapter qingjiadaiAdapter ;
	/**
	 * Current tab, always one of "tongguo", "jujue" or "shenpi"; it starts on the approved tab.
	 */
	private String qingtype = "tongguo" ;
	/**
	 * Index recorded from the last row tap on the rejected or pending tab (list position minus
	 * one); it stays -1 until such a tap.
	 */
	private int currentID = -1 ;
    /**
     * Created anew by each request on the worker thread; the handler reads the response body from
     * whichever instance was assigned last.
     */
    private GetUrLClient urlclient ;
	private String type ;
	private Json jsonGet = new Json();
	/**
	 * totalCount from the last successful response; onLoadMore divides it by the page size of 10
	 * to find the last page.
	 */
	private int count;
	/**
	 * 1-based page number sent as pageNumber; refreshes and tab switches reset it to 1.
	 */
	private int pageNum = 1 ;
	private ProgressDialog dialog;  // 加载提示对话框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qing_jia_ji_lu);
		//变量声明与初始化
		qingjilucontent = (RelativeLayout)findViewById(R.id.qingjilucontent);
		backbtn = (Button)findViewById(R.id.backbtn);
		qingtongguobtn = (Button)findViewById(R.id.qingtongguobtn);
		qingjujuebtn = (Button)findViewById(R.id.qingjujuebtn);
		qingshenpibtn = (Button)findViewById(R.id.qingshenpibtn);
		
		//自适应屏幕
		StaticData.relativeLayoutScale(qingjilucontent, 88, 0);
		StaticData.buttonScale(backbtn, 88, 80);
		StaticData.buttonScale(qingtongguobtn, 58, 133) ;
		StaticData.buttonScale(qingjujuebtn, 58, 135) ;
		StaticData.buttonScale(qingshenpibtn, 58, 135) ;
		
		//按钮点击事件监听
		backbtn.setOnClickListener(new backclick());
		qingtongguobtn.setSelected(true);
		qingtongguobtn.setOnClickListener(new qingtongguoclick());
		qingjujuebtn.setOnClickListener(new qingjujueclick());
		qingshenpibtn.setOnClickListener(new qingshenpiclick());
		
		//list初始化
		qingjialist = (XListView)findViewById(R.id.qingjiaListView) ;
		qingjialist.setPullRefreshEnable(true) ;//启用下拉刷新
		qingjialist.setPullLoadEnable(true) ;//启用上拉加载
		qingjialist.setXListViewListener(this) ;//监听列表刷新和加载
		searchcontent = (LinearLayout)findViewById(R.id.searchcontent);
		relativeLayout1= (RelativeLayout)findViewById(R.id.relativeLayout1);
		searchimg = (ImageView)findViewById(R.id.searchimg);
		searchTxt = (EditText)findViewById(R.id.searchTxt);
		StaticData.linearLayoutScale(searchcontent, 58, 540);
		StaticData.imageViewScale(searchimg, 33, 32);
		relativeLayout1.setVisibility(View.GONE);;
		
		// The starting tab comes from the "qingtype" extra: "shenpi" opens the pending tab and any
		// other value keeps the approved tab.
		String type = (String) this.getIntent().getSerializableExtra("qingtype") ;
		if(type.equals("shenpi")){
			qingtype = "shenpi" ;
			qingtongguobtn.setSelected(false);
			qingjujuebtn.setSelected(false);
			qingshenpibtn.setSelected(true);
			initjishilist();
		}else{
			 // 加载ListView数据
			initjishilist();
		}
		// The first page of the opening tab is loaded here.
		onRefresh();
		
	}
	
	 /**
	  * Posts one page request with the given leaveStatus and reports the outcome to myHandler as
	  * msg.what: 0 for "success", 1 for "failed", 2 for "error", 3 for any exception.
	  */
	 private void getQingJiaDate(final String state){
	        new Thread() {
	        public void run() {
	        Message msg = myHandler.obtainMessage();
	        try {
	        List<NameValuePair> params = new ArrayList<NameValuePair>();   //传递数据
	        params.add(new BasicNameValuePair("pageNumber", String.valueOf(pageNum)));
	        // The fixed page size of 10 must match the divisor used in onLoadMore.
	        params.add(new BasicNameValuePair("pageSize", "10"));
	        params.add(new BasicNameValuePair("leaveStatus", state));
	        urlclient = new GetUrLClient();
	        String type = urlclient.getCloudData(UrlVO.lookmyqingjiaurl, params, UrlVO.phone,UrlVO.tokenid);   //发送HTTP请求
	        // The client call returns a status word, and the response body is read later in the
	        // handler through urlclient.getInput().
	        if (type.equals("success")) {
	        msg.what = 0;
	        }else if(type.equals("failed")){
	        msg.what = 1;
	        }else if(type.equals("error")){
	        msg.what = 2;
	        }
	        } catch (Exception e) {
	        		e.printStackTrace();
	        msg.what = 3;
	        }
	        // Sent from both the normal and the exception path, so the handler always runs and the
	        // progress dialog is dismissed.
	        myHandler.sendMessage(msg);
	        }
	        }.start();
	    }
	
	 /**
	  * Created during field initialisation on the main thread, so handleMessage runs on the UI
	  * thread and may touch views and dialogs.
	  */
	 Handler myHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
        	 // Both spinners are stopped for every outcome, since the same handler serves
        	 // pull-down refresh and pull-up loading.
        	 qingjialist.stopRefresh() ;//停止刷新
        	 qingjialist.stopLoadMore() ;//停止加载
        	 SimpleDateFormat formatter =   new SimpleDateFormat("yyyy-MM-dd HH:mm");     
		     Date  curDate =  new Date(System.currentTimeMillis());//获取当前时间     
		     String nowdatestr  =  formatter.format(curDate);   
		     qingjialist.setRefreshTime(nowdatestr) ;//设置最后一次刷新的时间
             switch (msg.what) {
             case 0:
                 dialog.dismiss() ;      //消除提示对话框
                 String httpstr = urlclient.getInput();      //获取返回的JSON字符串
                 String[] loginkey = {"code","msg","items"};
                 String[] logindata = jsonGet.getJSON(httpstr, loginkey);
                 // Server code "2000" means success; items holds the page object, with totalCount
                 // and the dataList array of records.
                 if(logindata[0].equals("2000")){
                	 String[] itemkey = {"currentPage","pageSize","totalCount","dataList"};
                	 String[] itemArr = jsonGet.getJSON(logindata[2], itemkey);
                	 count =Integer.valueOf(itemArr[2]) ;
                	 if(qingtype.equals("tongguo")){
                		 // The key set depends on the tab; the rejected set has no personName or
                		 // leaveStatus, so those fields are not read for that tab.
                		 String[] tongguokey = {"id","personId","personName","companyId","receiveId","leaveType","leaveTime","leaveMessage","leaveStartTime","leaveEndTime","returnMessage","returnTime","leaveDenyPersonId","leaveStatus","createAt","updateAt","leaveDenyPersonName"};
                		 // The current listItem is passed in and the returned list replaces it, so
                		 // the rows gathered across pages come back from getJSONArray.
                		 listItem = jsonGet.getJSONArray(listItem, logindata[2], tongguokey, "dataList") ;
                	 }else if(qingtype.equals("jujue")){
                		 String[] jujuekey = {"id","personId","companyId","receiveId","leaveType","leaveMessage","leaveTime","leaveStartTime","leaveEndTime","returnMessage","returnTime","leaveDenyPersonId","leaveDenyPersonName","createAt","updateAt"};
                		 listItem = jsonGet.getJSONArray(listItem, logindata[2], jujuekey, "dataList") ;
                	 }else if(qingtype.equals("shenpi")){
                		 String[] shenpikey = {"id","personId","personName","companyId","receiveId","leaveType","leaveMessage","leaveTime","leaveStartTime","leaveEndTime","returnMessage","returnTime","leaveDenyPersonId","leaveStatus","createAt","updateAt","leaveDenyPersonName"};
                		 listItem = jsonGet.getJSONArray(listItem, logindata[2], shenpikey, "dataList") ;
                	 }
                	 // Rebuilds the adapter over the new listItem so the parsed page is shown.
                	 initjishilist();
                 }else if(logindata[0].equals("3001")){
                		//弹出提示框
                        new AlertDialog.Builder(QingJiaJiLuActivity.this).setTitle("提示").setMessage("客户端版本过低，请到设置中升级客户端")
                           .setPositiveButton("确定", null).show();
                 }else if(logindata[0].startsWith("400")){
                    // Any code starting with 400 shows the server message and, on confirm, returns
                    // to the login screen.
                    new AlertDialog.Builder(QingJiaJiLuActivity.this).setTitle("提示").setMessage(logindata[1]+",请重新登录")
                    .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {        
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                    	  	Intent i = new Intent(QingJiaJiLuActivity.this,LoginActivity.class);
							//跳转后若后重新跳回此页面，则关掉其他页面
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
							startActivity(i) ;
                      }
                     }).show();
                 }else if(logindata[0].startsWith("500")){
                     new AlertDialog.Builder(QingJiaJiLuActivity.this).setTitle("提示").setMessage("服务器暂停服务，升级维护中")
                     .setPositiveButton("确定", null).show();
                  }else{
                  	//弹出提示框
                  	new AlertDialog.Builder(QingJiaJiLuActivity.this).setTitle("提示").setMessage(logindata[1])
        			.setPositiveButton("确定", null).show();
                  }
                 break;
             case 1:
                 Toast.makeText(QingJiaJiLuActivity.this, "数据获取失败。。。",Toast.LENGTH_LONG).show();      
                 dialog.dismiss();               //删除提示对话框
                 break;
             case 2:              
            	 Toast.makeText(QingJiaJiLuActivity.this, "网络不给力。。。",Toast.LENGTH_LONG).show();
                 dialog.dismiss();               //删除提示对话框
                 break;
             case 3:
                 Toast.makeText(QingJiaJiLuActivity.this, "数据获取失败。。。",Toast.LENGTH_LONG).show();  
                 dialog.dismiss();               //删除提示对话框
                 break;
             }
             super.handleMessage(msg);
         }
     };
	
     /**
      * Approved and rejected tabs share QingJiaTongYiAdapter and the pending tab uses
      * QingJiaDaiAdapter; a new adapter is made on each call, so it must follow any change of
      * qingtype or listItem.
      */
     private void initjishilist(){
    	 if(qingtype.equals("tongguo")||qingtype.equals("jujue")){
    		 //新建List
    		 qingjiaAdapter = new QingJiaTongYiAdapter(this,listItem);
    		 qingjialist.setAdapter(qingjiaAdapter);
    		 qingjiaAdapter.notifyDataSetChanged(); 
    	 }else{
    		//新建List
    		 qingjiadaiAdapter = new QingJiaDaiAdapter(this,listItem);
    		 qingjialist.setAdapter(qingjiadaiAdapter);
    		 qingjiadaiAdapter.notifyDataSetChanged();  
    	 }
    	//监听list中item的点击，记录选中项
         qingjialist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// On the approved tab a tap only redraws the list; the other two tabs pass
						// the tapped index to the adapter and record it in currentID.
						if(qingtype.equals("tongguo")){
						qingjiaAdapter.notifyDataSetChanged(); 
						}else if(qingtype.equals("jujue")){
							// The list position is reduced by one before it is used as the adapter
							// index, so the first row gets index 0.
							qingjiaAdapter.setCurrentID(position-1);
							qingjiaAdapter.notifyDataSetChanged();
							currentID = position-1 ;
						}else if(qingtype.equals("shenpi")){
							qingjiadaiAdapter.setCurrentID(position-1);
							qingjiadaiAdapter.notifyDataSetChanged();
							currentID = position-1 ;
						}
					}     	 
         });
    }
	
    //监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//KEYCODE_BACK 返回键的值是4，repeatCount为0表示首次按下
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0){
			// Back opens QingJiaActivity and finishes this screen, matching the back button in
			// backclick.
			Intent i = new Intent(this,QingJiaActivity.class);
			// 开启新activity
			startActivity(i);
			finish();
		}
		return false;
	}
	
	/**
	 * Maps the current tab to its leaveStatus and shows the progress dialog before the request
	 * starts, because the handler dismisses it.
	 */
	private void loadData(){
		if(qingtype.equals("tongguo")){
			// 加载列表数据
			dialog = ProgressDialog.show(QingJiaJiLuActivity.this, "", "Loading. Please wait...", true);
			getQingJiaDate("2");
		}else if(qingtype.equals("jujue")){
			// 加载列表数据
			dialog = ProgressDialog.show(QingJiaJiLuActivity.this, "", "Loading. Please wait...", true);
			getQingJiaDate("1");
		}else{
			// 加载列表数据
			dialog = ProgressDialog.show(QingJiaJiLuActivity.this, "", "Loading. Please wait...", true);
			getQingJiaDate("0");
		}
	}
    
	public class backclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent i = new Intent(QingJiaJiLuActivity.this,QingJiaActivity.class);
			  //开启新activity
			  startActivity(i);
			  finish();
		}
		
	}
	
	public class qingshenpiclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			qingtongguobtn.setSelected(false);
			qingjujuebtn.setSelected(false);
			qingshenpibtn.setSelected(true);
			// Switching tabs resets the rows and the page the same way onRefresh does, but
			// requests the new status directly instead of going through loadData.
			qingtype="shenpi";
			if(listItem!=null){
				listItem.clear() ;
			}
	    	// A fresh list is assigned after clearing, so the adapter built later gets a list that
	    	// holds only the new tab's rows.
	    	listItem =  new ArrayList<HashMap<String, Object>>() ;
	    	pageNum = 1 ;
			// 加载列表数据
			dialog = ProgressDialog.show(QingJiaJiLuActivity.this, "", "Loading. Please wait...", true);
			getQingJiaDate("0");
		}
		
	}
	
	public class qingjujueclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			qingtongguobtn.setSelected(false);
			qingjujuebtn.setSelected(true);
			qingshenpibtn.setSelected(false);
			qingtype="jujue";
			if(listItem!=null){
				listItem.clear() ;
			}
	    	listItem =  new ArrayList<HashMap<String, Object>>() ;
	    	pageNum = 1 ;
			// 加载列表数据
			dialog = ProgressDialog.show(QingJiaJiLuActivity.this, "", "Loading. Please wait...", true);
			getQingJiaDate("1");
		}
		
	}
	
	public class qingtongguoclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			qingtongguobtn.setSelected(true);
			qingjujuebtn.setSelected(false);
			qingshenpibtn.setSelected(false);
			qingtype="tongguo";
			if(listItem!=null){
				listItem.clear() ;
			}
	    	listItem =  new ArrayList<HashMap<String, Object>>() ;
	    	pageNum = 1 ;
			// 加载列表数据
			dialog = ProgressDialog.show(QingJiaJiLuActivity.this, "", "Loading. Please wait...", true);
			getQingJiaDate("2");
		}
		
	}

	@Override
	public void onRefresh() {
		// Pull-down always starts again from page 1 with an empty list, so rows loaded earlier are
		// dropped before the first page arrives.
		pageNum = 1 ;
		if(listItem!=null){
			listItem.clear() ;
		}
		listItem =  new ArrayList<HashMap<String, Object>>() ;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Pages = ceil(count / 10). With count 23 that gives 3, so pageNum goes 1 to 2 to 3 over
		// two pulls, and a third pull takes the else branch.
		if (pageNum < (int) Math.ceil(count / 10.0)) {
			pageNum++;
			loadData();
		} else {
			// Clamps pageNum to the last page and stops the spinners without a request; with count
			// 0 this sets pageNum to 0 until the next refresh resets it to 1.
			pageNum = (int) Math.ceil(count / 10.0);
			qingjialist.stopLoadMore();
			qingjialist.stopRefresh();
		}
	}

}
