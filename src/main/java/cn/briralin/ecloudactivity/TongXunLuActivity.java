/*
 * Shows a searchable, letter-indexed list of people (name, phone, mail, department), plus a left
 * slider menu that opens other screens. On create, tongInit reads rows through DBManager; if there
 * are none, gettongxunDate runs the request on a worker thread, and myHandler parses the reply on
 * the main thread, stores the rows and calls inittonglist. inittonglist copies the rows into
 * SourceDateList with a sort letter, sorts them with PinyinComparator and binds TongxingAdapter;
 * typing in searchTxt and touching SideletterBar then act on that adapter. Shared state is
 * tongxunlist, urlclient and dialog; the worker thread writes urlclient and the handler reads it.
 * The refresh button empties the table and repeats the fetch.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.adapter.TongxingAdapter;
import com.drarovan.sliderUI.LeftSliderLayout;
import com.drarovan.staticData.CharacterParser;
import com.drarovan.staticData.ClearEditText;
import com.drarovan.staticData.PinyinComparator;
import com.drarovan.staticData.SideletterBar;
import com.drarovan.staticData.SideletterBar.OnTouchingLetterChangedListener;
import com.drarovan.staticData.SortModel;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.DBManager;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class TongXunLuActivity extends Activity {
	private LayoutInflater inflater;
	private RelativeLayout leftSlidermain,leftbarcontent;
	private RelativeLayout titlebgcontent;
	private Button leftbtn,refreshbtn;
	private TextView titleT,gonggaoNumTxt,shenpiNumTxt;
	private LinearLayout leftpersonbtn,leftgonggaobtn,leftjilubtn,leftanpaibtn,leftrichangbtn,
	             leftkaoqingbtn,leftqingjiabtn,lefttongxunbtn,leftshenpibtn,leftsetbtn,
	             searchcontent;
	private ImageView leftperson,leftgonggaoimg,leftshenpiimg,leftjiluimg,leftanpaiimg,
	            leftrichangimg,leftkaoqingimg,leftqingjiaimg,lefttongxunimg,leftsetimg,
	            searchimg;
	private TextView leftphoneTxt,lefttongxunTxt;
	private ListView tongxunlistview;
	private LeftSliderLayout leftSliderLayout;
	private GetUrLClient urlclient;
	/**
	 * One parser reused by myHandler for both the top-level fields and the items array of each
	 * reply.
	 */
	private Json jsonGet=new Json();
	private ProgressDialog dialog;
	private String type;
	private ClearEditText searchTxt;
	private SideletterBar letterbar;
	private CharacterParser characterParser;
	/**
	 * Sorted copy built by filledData; it is the adapter's full list and the source that
	 * filterData searches.
	 */
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	/**
	 * Stays -1 until a row is tapped, then holds that row's position.
	 */
	private int currentID=-1;
	private TongxingAdapter tongAdapter;
    /**
     * Raw rows from the database or the network. myHandler appends to it, so it must be empty
     * before each fetch; tongInit fetches only when the query returned zero rows, and refresh
     * replaces it with a new list first.
     */
    private ArrayList<SortModel> tongxunlist=new ArrayList<SortModel>();
	private DBManager dbManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tong_xun_lu);
		//---button数据初始化
		inflater=LayoutInflater.from(this);
		titlebgcontent=(RelativeLayout) inflater.inflate(R.layout.base_bar_style, null);
		leftSliderLayout=(LeftSliderLayout) findViewById(R.id.main_slider_layout);

		leftSlidermain=(RelativeLayout) findViewById(R.id.main_slider_main);
		leftbarcontent=(RelativeLayout) leftSlidermain.findViewById(R.id.tongbarcontent);
		//-------按扭
		leftpersonbtn=(LinearLayout) findViewById(R.id.leftpersonbtn);
		leftgonggaobtn=(LinearLayout) findViewById(R.id.leftgonggaobtn);
		leftjilubtn=(LinearLayout) findViewById(R.id.leftjilubtn);
		leftanpaibtn=(LinearLayout) findViewById(R.id.leftanpaibtn);
		leftrichangbtn=(LinearLayout) findViewById(R.id.leftrichangbtn);
		leftkaoqingbtn=(LinearLayout) findViewById(R.id.leftkaoqingbtn);
		leftqingjiabtn=(LinearLayout) findViewById(R.id.leftqingjiabtn);
		lefttongxunbtn=(LinearLayout) findViewById(R.id.lefttongxunbtn);
		leftshenpibtn=(LinearLayout) findViewById(R.id.leftshenpibtn);
		leftsetbtn=(LinearLayout) findViewById(R.id.leftsetbtn);
		//========提醒文字
		gonggaoNumTxt=(TextView) findViewById(R.id.gonggaoNumTxt);
		shenpiNumTxt=(TextView) findViewById(R.id.shenpiNumTxt);
		// The unread counts are strings: exactly "0" hides the badge, and any other value is shown
		// as its text.
		if(StaticData.unreadGong.equals("0")){
			gonggaoNumTxt.setVisibility(View.GONE);
		}else{
			gonggaoNumTxt.setText(StaticData.unreadGong);
		}
		if(StaticData.unreadShe.equals("0")){
			shenpiNumTxt.setVisibility(View.GONE);
		}else{
			shenpiNumTxt.setText(StaticData.unreadShe);
		}
		StaticData.linearLayoutScale(leftpersonbtn, 0, 476);
		StaticData.linearLayoutScale(leftgonggaobtn, 0, 476);
		StaticData.linearLayoutScale(leftjilubtn, 0, 476);
		StaticData.linearLayoutScale(leftanpaibtn, 0, 476);
		StaticData.linearLayoutScale(leftrichangbtn, 0, 476);
		StaticData.linearLayoutScale(leftkaoqingbtn, 0, 476);
		StaticData.linearLayoutScale(leftqingjiabtn, 0, 476);
		StaticData.linearLayoutScale(lefttongxunbtn, 0, 476);
		StaticData.linearLayoutScale(leftshenpibtn, 0, 476);
		StaticData.linearLayoutScale(leftsetbtn, 0, 476);
		//-----图片
		leftperson=(ImageView) findViewById(R.id.leftperson);
		leftgonggaoimg=(ImageView) findViewById(R.id.leftgonggaoimg);
		leftjiluimg=(ImageView) findViewById(R.id.leftjiluimg);
		leftanpaiimg=(ImageView) findViewById(R.id.leftanpaiimg);
		leftrichangimg=(ImageView) findViewById(R.id.leftrichangimg);
		leftkaoqingimg=(ImageView) findViewById(R.id.leftkaoqingimg);
		leftqingjiaimg=(ImageView) findViewById(R.id.leftqingjiaimg);
		lefttongxunimg=(ImageView) findViewById(R.id.lefttongxunimg);
		leftshenpiimg=(ImageView) findViewById(R.id.leftshenpiimg);
		leftsetimg=(ImageView) findViewById(R.id.leftsetimg);

		//------文字
		leftphoneTxt=(TextView) findViewById(R.id.leftphoneTxt);
		lefttongxunTxt=(TextView) findViewById(R.id.lefttongxunTxt);
		lefttongxunimg.setImageResource(R.drawable.lefttongxunbtn);
		lefttongxunTxt.setTextColor(Color.WHITE);
		leftphoneTxt.setText(UrlVO.personName);
		//------描述位置
		leftpersonbtn.setPadding((int) (70*StaticData.nowscale), (int) (30*StaticData.nowscale), 0, (int) (30*StaticData.nowscale));
		leftperson.setPadding(0, 0, (int) (30*StaticData.nowscale), 0);
		leftgonggaoimg.setPadding((int) (86*StaticData.nowscale), 0, (int) (34*StaticData.nowscale), 0);
		leftjiluimg.setPadding((int) (86*StaticData.nowscale), 0, (int) (35*StaticData.nowscale), 0);
		leftanpaiimg.setPadding((int) (86*StaticData.nowscale), 0, (int) (34*StaticData.nowscale), 0);
		leftrichangimg.setPadding((int) (86*StaticData.nowscale), 0, (int) (34*StaticData.nowscale), 0);
		leftkaoqingimg.setPadding((int) (86*StaticData.nowscale), 0, (int) (34*StaticData.nowscale), 0);
		leftqingjiaimg.setPadding((int) (86*StaticData.nowscale), 0, (int) (40*StaticData.nowscale), 0);
		leftshenpiimg.setPadding((int) (86*StaticData.nowscale), 0, (int) (38*StaticData.nowscale), 0);
		lefttongxunimg.setPadding((int) (86*StaticData.nowscale), 0, (int) (30*StaticData.nowscale), 0);
		leftsetimg.setPadding((int) (86*StaticData.nowscale), 0, (int) (32*StaticData.nowscale), 0);
		//----头部
		titleT=(TextView) titlebgcontent.findViewById(R.id.bartitle);
		titleT.setText("通讯录");
		leftbtn=(Button) titlebgcontent.findViewById(R.id.barbackbtn);
		refreshbtn=(Button) titlebgcontent.findViewById(R.id.barrefreshbtn);
		refreshbtn.setVisibility(View.VISIBLE);
		leftbtn.setBackgroundResource(R.drawable.left_btn);
		// The bar was inflated with no parent, so it joins the layout only here; its buttons were
		// already found through titlebgcontent, so the order of these steps is not tied to this
		// call.
		leftbarcontent.addView(titlebgcontent);
		StaticData.buttonScale(leftbtn, 88, 80);
		StaticData.buttonScale(refreshbtn, 88, 80);
		StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
		// Every menu entry except leftpersonbtn and lefttongxunbtn gets a listener, and
		// lefttongxunbtn is shown as the selected entry instead.
		leftbtn.setOnClickListener(new leftclick());
		leftgonggaobtn.setOnClickListener(new leftgonggaoclick());
		leftjilubtn.setOnClickListener(new leftjiluclick());
		leftsetbtn.setOnClickListener(new leftsetclick());
		leftqingjiabtn.setOnClickListener(new leftqingjiaclick());
		leftshenpibtn.setOnClickListener(new leftshenpiclick());
		leftanpaibtn.setOnClickListener(new leftanpaiclick());
		leftrichangbtn.setOnClickListener(new leftrichangbtnclick());
		leftkaoqingbtn.setOnClickListener(new leftkaoqingclick());
		refreshbtn.setOnClickListener(new refreshclick());
		// Runs last because it looks up views under leftSlidermain and starts loading data.
		tongInit();

	}
	/**
	 * Wires the search box, the letter bar and the list, then loads the rows from the database or
	 * the network. Row clicks before the adapter exists would reach a null tongAdapter, while the
	 * letter bar checks for it.
	 */
	private void tongInit(){
		searchcontent=(LinearLayout) leftSlidermain.findViewById(R.id.searchcontent);
		searchimg=(ImageView) leftSlidermain.findViewById(R.id.searchimg);
		searchTxt=(ClearEditText) leftSlidermain.findViewById(R.id.searchTxt);
		StaticData.linearLayoutScale(searchcontent, 58, 540);
		StaticData.imageViewScale(searchimg, 33, 32);

		tongxunlistview=(ListView) leftSlidermain.findViewById(R.id.tongxunlistview);
		//=======
		letterbar=(SideletterBar)leftSlidermain.findViewById(R.id.letterbar);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		letterbar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// -1 means no entry has that section letter, or no list is loaded yet, so the list
				// is left where it is.
				int position = tongAdapter == null ? -1 : tongAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					tongxunlistview.setSelection(position);
				}
			}
		});
		// Marks the tapped row in the adapter, redraws it so the mark shows, and scrolls it to the
		// top.
		tongxunlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				tongAdapter.setCurrentID(position);
				tongAdapter.notifyDataSetChanged();
				currentID=position;
				tongxunlistview.setSelection(position);
			}
		});
		//获取数据库数条
		dbManager=new DBManager(this);
			tongxunlist=dbManager.query();
			// With an empty table a blocking progress dialog is shown; every branch of myHandler
			// dismisses it.
			if(tongxunlist.size()==0){
					dialog = ProgressDialog.show(TongXunLuActivity.this, "", "Loading. Please wait...", true);
					gettongxunDate();
			}else{
				inittonglist();
			}
	}
	/**
	 * Must run on the main thread once tongxunlist holds data. It replaces SourceDateList and the
	 * adapter each time, so a refresh rebinds the list; every call also adds one more watcher to
	 * searchTxt, and each watcher calls filterData on the current fields.
	 */
	private void inittonglist(){
		SourceDateList=filledData(tongxunlist);
		Collections.sort(SourceDateList, pinyinComparator);
		tongAdapter=new TongxingAdapter(TongXunLuActivity.this, SourceDateList,"tong");
		tongxunlistview.setAdapter(tongAdapter);

		searchTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * Builds new SortModel copies, so the sort letter is set without touching the rows in
	 * tongxunlist.
	 */
	private List<SortModel> filledData(ArrayList<SortModel> data){
		List<SortModel> mSortList=new ArrayList<SortModel>();
		for(int i=0;i<data.size();i++){
			SortModel sortModel=new SortModel();
			sortModel.setName(data.get(i).getName());
			sortModel.setPhone(data.get(i).getPhone());
			sortModel.setMail(data.get(i).getMail());
			sortModel.setDepart(data.get(i).getDepart());
			sortModel.setPersonid(data.get(i).getPersonid());
			//汉字转换成拼音
			String pinyin = characterParser.getSpelling(data.get(i).getName());
			// The sort letter is the first character of the spelling, uppercased: a spelling
			// "zhang" gives "Z", while one starting with a digit or symbol fails the A-Z match and
			// gets "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;
	}
	/**
	 * An empty query restores the full list; otherwise a row stays if its name contains the text
	 * or its spelling starts with it, both case-sensitive. For example, "zh" keeps a row whose
	 * spelling is "zhang", but "Zh" does not.
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			// This reuses SourceDateList itself, so the sort below reorders the source list in
			// place.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr) != -1|| characterParser.getSpelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		tongAdapter.updateListView(filterDateList);
	}
	/**
	 * 执行网络请求
	 */
	private void gettongxunDate(){
		// The request runs off the main thread, and only a result code is passed on through
		// msg.what: "success" is 0, "failed" is 1, "error" is 2, and an exception is 3. The reply
		// text stays in urlclient, which myHandler reads later.
		new Thread(){
			public void run(){
				Message msg=myHandler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					urlclient=new GetUrLClient();
					// This local type hides the field of the same name, so the field is never set
					// here.
					String type=urlclient.getCloudData(UrlVO.contacturl, params,UrlVO.phone,UrlVO.tokenid);
					if(type.equals("success")){
						msg.what=0;
					}else if(type.equals("failed")){
						msg.what=1;
					}else if(type.equals("error")){
						msg.what=2;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=3;
				}
				myHandler.sendMessage(msg);
			}

		}.start();
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views, dialogs and the adapter.
	 */
	Handler myHandler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				dialog.dismiss();
				// Code 0 only means the transport worked; the reply's own "code" field decides
				// what comes next.
				String httpstr=urlclient.getInput();
				String[] loginkey={"code","msg","items"};
				String[] logindata=jsonGet.getJSON(httpstr, loginkey);
				// "2000" is the only code that fills the list: each item becomes a SortModel that
				// is appended to tongxunlist, stored, and then bound through inittonglist.
				if(logindata[0].equals("2000")){
					// Seven keys are parsed, but only personName, phoneNumber, personId, email and
					// departmentName are copied into each row.
					String[] shenpikey={"id","personId","personName","companyId","phoneNumber","email","departmentName"};
					ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String,Object>>();
					listItem=jsonGet.getJSONArray(listItem, httpstr, shenpikey, "items");
					for(int i=0;i<listItem.size();i++){
						SortModel sort=new SortModel();
						sort.setName((String) listItem.get(i).get("personName"));
						sort.setPhone((String) listItem.get(i).get("phoneNumber"));
						sort.setPersonid((String) listItem.get(i).get("personId"));
						sort.setMail((String) listItem.get(i).get("email"));
						sort.setDepart((String) listItem.get(i).get("departmentName"));
					 tongxunlist.add(sort);
					}
					// Storing the rows lets the next tongInit read from the database instead of
					// the network.
					dbManager.add(tongxunlist);
					inittonglist();
				}else if(logindata[0].equals("3001")){
	                  new AlertDialog.Builder(TongXunLuActivity.this).
	                  setTitle("提示").
	                  setMessage("客户端版本过低，请到设置中升级客户端").
	                  setPositiveButton("确定",null)
	                  .show();
				}else if(logindata[0].startsWith("400")){
					new AlertDialog.Builder(TongXunLuActivity.this).setTitle("提示").setMessage(logindata[1]+",请重新登录").setPositiveButton("确定", new AlertDialog.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Intent i=new Intent(TongXunLuActivity.this,LoginActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    	startActivity(i);
						}
					}).show();
				}else if(logindata[0].startsWith("500")){
					new AlertDialog.Builder(TongXunLuActivity.this).setTitle("提示").setMessage("服务器暂停服务，升级维护中").setPositiveButton("确定", null).show();
				}
				else{
					new AlertDialog.Builder(TongXunLuActivity.this).setTitle("提示").setMessage(logindata[1]).setPositiveButton("确定", null).show();
				}

				break;
			// Cases 1 to 3 only show a toast and close the dialog, so the list stays as it was
			// before the fetch.
			case 1:
				Toast.makeText(TongXunLuActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(TongXunLuActivity.this, "网络不给力。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 3:
				Toast.makeText(TongXunLuActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;

			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Back-press state: 0 means the next back press only warns, and 1 means it exits. It is reset
	 * to 0 only by the menu listeners.
	 */
	private int isout=0;
	/**
	 * Each menu listener starts its screen and finishes this one, so this screen does not stay on
	 * the back stack behind it.
	 */
	public class leftgonggaoclick implements OnClickListener{

		@Override
		public void onClick(View v) {
			isout=0;
			Intent i=new Intent(TongXunLuActivity.this,HomeActivity.class);
			startActivity(i);
			finish();
		}

	}
	public class leftjiluclick implements OnClickListener{

		@Override
		public void onClick(View v) {
			isout=0;
		   	Intent i=new Intent(TongXunLuActivity.this,JiLuActivity.class);
		   	startActivity(i);
		   	finish();
		}

	}
	public class leftanpaiclick implements OnClickListener{

		@Override
		public void onClick(View v) {
			isout=0;
		   	Intent i=new Intent(TongXunLuActivity.this,RiChangAnPaiActivity.class);
		   	startActivity(i);
		   	finish();
		}

	}
	public class leftrichangbtnclick implements OnClickListener{

		@Override
		public void onClick(View v) {
			isout=0;
		   	Intent i=new Intent(TongXunLuActivity.this,RiChangKaoQingActivity.class);
		   	startActivity(i);
		   	finish();
		}

	}
	public class leftkaoqingclick implements OnClickListener{

		@Override
		public void onClick(View v) {
			isout=0;
		   	Intent i=new Intent(TongXunLuActivity.this,KaoQingActivity.class);
		   	startActivity(i);
		   	finish();
		}

	}
	public class leftqingjiaclick implements OnClickListener{

		@Override
		public void onClick(View v) {
			isout=0;
		   	Intent i=new Intent(TongXunLuActivity.this,QingJiaActivity.class);
		   	startActivity(i);
		   	finish();
		}

	}
	public class leftshenpiclick implements OnClickListener{

		@Override
		public void onClick(View v) {
			isout=0;
		   	Intent i=new Intent(TongXunLuActivity.this,ShenPiActivity.class);
		   	startActivity(i);
		   	finish();
		}

	}
	public class leftsetclick implements OnClickListener{

		@Override
		public void onClick(View v) {
			isout=0;
		   	Intent i=new Intent(TongXunLuActivity.this,SetActivity.class);
		   	startActivity(i);
		   	finish();
		}

	}
	/**
	 * The title bar's left button opens the slider menu; closing it is left to LeftSliderLayout.
	 */
	public class leftclick implements OnClickListener{

		@Override
		public void onClick(View v) {
		    leftSliderLayout.open();	
		}

	}
	/**
	 * Queries before deleting so that delete gets the stored rows. It then starts from a fresh
	 * empty list, so the rows appended by myHandler do not add to old ones, and it refetches
	 * behind a progress dialog.
	 */
	public class refreshclick implements OnClickListener{

		@Override
		public void onClick(View v) {
			tongxunlist=dbManager.query();
			dbManager.delete(tongxunlist);
			if(tongxunlist!=null){
				tongxunlist.clear();
			}
			tongxunlist=new ArrayList<SortModel>();
			dialog = ProgressDialog.show(TongXunLuActivity.this, "", "Loading. Please wait...", true);			
			gettongxunDate();
		}
		
	}

	/**
	 * Closes the database opened in tongInit once the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbManager.closeDB();
	}

	/**
	 * Only the first event of a back press counts, since a repeat count above 0 is ignored. The
	 * first press warns and sets isout, and a later one ends the process with System.exit. The
	 * method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(isout==0){
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
				isout=1;
			}else{
				System.exit(0);
			}
		}
		return false;
	}
}
