/*
 * Shows one user's profile screen: a header with avatar, level badge, follow and fan counts, up to
 * three group and equipment images and an expandable info block, above a paged list of that user's
 * videos. Every server call goes through the shared interact callback, keyed by an integer id: 0
 * loads the profile plus one video page, 1 and 2 unfollow and follow, 3 and 4 add and remove a
 * praise, and 5 refreshes counts for rows already shown. doInBackground builds the request for an
 * id, and onPostExecute parses the answer for the same id and updates the header, the list and the
 * adapter. The fields list, pageNum, posotion and isRefreash are shared by the scroll, refresh and
 * praise paths and these callbacks, so paging and praise rely on them staying in step.
 */
package com.mobile.sns.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.PersonalListAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.MyVideoList;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.UserInfoPerson;
import com.mobile.sns.jsonbean.VideoRefreshJavaBean;
import com.mobile.sns.refresh.LoadingFooter;
import com.mobile.sns.refresh.PtrClassicFrameLayout;
import com.mobile.sns.refresh.PtrDefaultHandler;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.ui.group.GroupListActivity;
import com.mobile.sns.utils.DropDownAnim;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageNewView;
import com.mobile.sns.view.HexagonImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人首页
 */
@SuppressLint("InflateParams")
public class PersonalCenter extends BaseActivity implements View.OnClickListener {

	/**
	 * Id of the profile being shown, read from the launching intent; it is compared with the
	 * stored login id throughout to tell the own profile from someone else's.
	 */
	private String uid;
	private PersonalListAdapter adapter;
	/**
	 * One-based page of videos to request next with id 0. firstLoading resets it to 1 and
	 * loadingNext increments it before the request, so page 1 is the only page that clears list.
	 */
	private int pageNum=1;
	/**
	 * Rows backing the adapter, changed in place by updateVideoLiveList and by the praise and
	 * count paths. The adapter is given this same instance in InitData, so it must not be
	 * reassigned afterwards.
	 */
	private List<MyVideoList> list;
	private ListView lv_person_video;
	/**
	 * True while a profile page load is pending; it blocks pull-to-refresh and scroll paging.
	 * onPostExecute clears it for every id, so any answer, including a praise answer, reopens
	 * paging.
	 */
	private boolean isRefreash=false;
	private CircleImageNewView riv_person_icon;
	private ImageView tv_myequipment;
	private ImageView iv_message_alart;
	private TextView tv_person_name;
	private TextView tv_person_content;
	private ImageView iv_person_level;
	private HexagonImageView riv_chengyuan_one,riv_chengyuan_two,riv_chengyuan_three;
	private ImageView iv_equipment_one,iv_equipment_two,iv_equipment_three;
	/**
	 * Header view inflated from the head layout; every header widget is looked up inside it rather
	 * than in the activity.
	 */
	private View v;
	private TextView membersNum;
	private TextView tv_person_attention_sum;
	private TextView tv_attention_fans_sum;
	private TextView tv_personal_guanzhu;
	private TextView tv_personal_fans;
	private TextView tv_attention_fans_sum_;
	private TextView tv_personal_fans_;
	private TextView tv_person_attention_sum_;
	private TextView tv_personal_guanzhu_;
	private RelativeLayout rl_attention_fans_visible_;
	private RelativeLayout rl_attention_fans_visible;
	private String name;
	private ImageView iv_persion_info_isUnfold;
	private LinearLayout ll_personl_isvisibility;
	private DropDownAnim animationDown;
	private DropDownAnim animationUp;
	/**
	 * Natural height of the info block, stored on its first layout pass just before the block is
	 * hidden.
	 */
	protected int explanHeight;
	/**
	 * Whether the info block is currently expanded; only setExplaned changes it.
	 */
	private boolean isExplaned = false;
	/**
	 * Holds at most one entry, the first user record from the last successful profile load.
	 * RightTopButtonClick reads it to choose between follow and unfollow.
	 */
	private List<UserInfoPerson.UserInfoSum.UserinfoPerson> userinfo=new ArrayList<UserInfoPerson.UserInfoSum.UserinfoPerson>();
	/**
	 * Group tag and equipment entries from the last successful profile answer; each load replaces
	 * them rather than merging.
	 */
	private List<UserInfoPerson.UserInfoSum.Mtag> mtag =new ArrayList<UserInfoPerson.UserInfoSum.Mtag>();
	private List<UserInfoPerson.UserInfoSum.UserEquipment> equipment = new ArrayList<UserInfoPerson.UserInfoSum.UserEquipment>();
	private List<MyVideoList> video =new ArrayList<MyVideoList>();
	private PtrClassicFrameLayout mPtrFrame;
	private ImageView iv_personal_center_group;
	/**
	 * Index into list of the row whose praise was last tapped. doInBackground reads it to send
	 * that video's id, and onPostExecute writes the new praise state back to the same row.
	 */
	private int posotion;
	/**
	 * Footer row under the list; its state (Idle, Loading, TheEnd, InvalidateNet) gates scroll
	 * paging.
	 */
	private LoadingFooter mLoadingFooter;
	private ImageView iv;
	private View view_visible;
	private LinearLayout ll_personal_video_head;
	private RelativeLayout rl_qicai;
	private RelativeLayout rl_group;

	@Override
	public void init() {
		setTitleString("个人");
	}

	@Override
	public void initView() {
		uid = getIntent().getStringExtra("uid");
		lv_person_video = generateFindViewById(R.id.lv_person_video);
		// Inflated without a parent because it is added to the list as a header below; the lint
		// warning for this is suppressed on the class.
		v =LayoutInflater.from(this).inflate(R.layout.activity_personal_center_head, null);
		iv_message_alart = v.findViewById(R.id.iv_message_alart);
		iv = v.findViewById(R.id.iv);
		view_visible = v.findViewById(R.id.view_visible);
		rl_attention_fans_visible_ = v.findViewById(R.id.rl_attention_fans_visible_);
		ll_personal_video_head = v.findViewById(R.id.ll_personal_video_head);
		tv_attention_fans_sum_ = v.findViewById(R.id.tv_attention_fans_sum_);
		tv_personal_fans_ = v.findViewById(R.id.tv_personal_fans_);
		tv_personal_fans = v.findViewById(R.id.tv_personal_fans);
		tv_personal_guanzhu_ = v.findViewById(R.id.tv_personal_guanzhu_);
		tv_person_attention_sum_ = v.findViewById(R.id.tv_person_attention_sum_);
		tv_person_content = v.findViewById(R.id.tv_person_content);
		iv_person_level = v.findViewById(R.id.iv_person_level);
		iv_personal_center_group = v.findViewById(R.id.iv_personal_center_group);
		// Opens the group list for this uid and asks for a result, so onActivityResult reloads the
		// profile on return. The title extra differs when the profile belongs to the logged-in
		// user.
		iv_personal_center_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenter.this,GroupListActivity.class);
				intent.putExtra("uid", uid);
				if (SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "").equals(uid)) {
					intent.putExtra("title", "我的群");
				} else {
					intent.putExtra("title", "群");	
				}
				startActivityForResult(intent,1);
			}
		});
		tv_myequipment = v.findViewById(R.id.tv_myequipment);
		tv_myequipment.setOnClickListener(this);
		riv_person_icon = v.findViewById(R.id.riv_person_icon);
		tv_person_name = v.findViewById(R.id.tv_person_name);
		riv_chengyuan_one = v.findViewById(R.id.riv_chengyuan_one);
		membersNum = v.findViewById(R.id.membersNum);
		riv_chengyuan_two = v.findViewById(R.id.riv_chengyuan_two);
		riv_chengyuan_three = v.findViewById(R.id.riv_chengyuan_three);
		
		rl_qicai = v.findViewById(R.id.rl_qicai);
		rl_group = v.findViewById(R.id.rl_group);
		
		iv_equipment_one = v.findViewById(R.id.iv_equipment_one);
		iv_equipment_two = v.findViewById(R.id.iv_equipment_two);
		iv_equipment_three = v.findViewById(R.id.iv_equipment_three);
		
		tv_person_attention_sum = v.findViewById(R.id.tv_person_attention_sum);
		tv_personal_guanzhu = v.findViewById(R.id.tv_personal_guanzhu);
		tv_person_attention_sum = v.findViewById(R.id.tv_person_attention_sum);
		tv_attention_fans_sum = v.findViewById(R.id.tv_attention_fans_sum);
		rl_attention_fans_visible = v.findViewById(R.id.rl_attention_fans_visible);
		iv_persion_info_isUnfold = v.findViewById(R.id.iv_persion_info_isUnfold);
		ll_personl_isvisibility = v.findViewById(R.id.ll_personl_isvisibility);
		
		// On the own profile the top-right follow button is hidden; RightTopButtonClick also
		// checks the uid itself.
		if (SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "").equals(uid)) {
			hideTopRightButton();
		}
		// The info block must be laid out once to get its natural height. The listener removes
		// itself after the first pass, stores that height and only then hides the block, so a
		// later expansion has a height to animate to.
		ll_personl_isvisibility.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				ll_personl_isvisibility.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
                explanHeight = ll_personl_isvisibility.getMeasuredHeight();  
                ll_personl_isvisibility.setVisibility(View.GONE); 
			}
		});
		// Added as a header that cannot be selected, so the profile header scrolls together with
		// the videos.
		lv_person_video.addHeaderView(v,null,false);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		// 在尾部增加View,不要在setAdapter()方法调用之后调用此方法；
		mLoadingFooter = new LoadingFooter(this);
		lv_person_video.addFooterView(mLoadingFooter.getView());
		// Starts as TheEnd so no paging can fire before the first load; firstLoading switches it
		// to Idle.
		mLoadingFooter.setState(LoadingFooter.State.TheEnd);
	}

	@Override
	public void InitData() {
		// list is created here and handed to the adapter, so every later update must change this
		// same instance.
		list = new ArrayList<MyVideoList>();
		adapter =new PersonalListAdapter(list, this, new PersonalListAdapter.PersonalListInterface() {
			
			// Called with a row index into list. ispraise "1" sends a cancel (id 4), while "0" or
			// any other value sends an add (id 3). The index goes into posotion first because both
			// the request and its answer read it from there.
			@Override
			public void praise(int id) {
				posotion = id;
				String isPraise = list.get(id).ispraise;
				DialogUtils.startProgressDialog(PersonalCenter.this);
				if ("0".equals(isPraise)) {
					exeRequest(3, null, interact);
				} else if ("1".equals(isPraise)) {
					exeRequest(4, null, interact);
				} else {
					exeRequest(3, null, interact);
				}
			}
		},uid);
		lv_person_video.setAdapter(adapter);
		// The progress dialog stays up until onPostExecute dismisses it for the first profile
		// answer.
		DialogUtils.startProgressDialog(this);
		firstLoading();
	}

	@Override
	public void initListener() {
		tv_attention_fans_sum.setOnClickListener(this);
		iv_persion_info_isUnfold.setOnClickListener(this);
		tv_person_attention_sum.setOnClickListener(this);
		tv_personal_guanzhu.setOnClickListener(this);
		tv_personal_fans.setOnClickListener(this);
		tv_personal_fans_.setOnClickListener(this);
		tv_attention_fans_sum_.setOnClickListener(this);
		tv_person_attention_sum_.setOnClickListener(this);
		tv_personal_guanzhu_.setOnClickListener(this);
		// initRefresh uses mPtrFrame and lv_person_video, so both must already be looked up.
		initRefresh();
		iv_message_alart.setOnClickListener(this);
	}
	
	Interactive interact = new Interactive() {

		@Override
		public void onPreExecute(int id) {
		}

		@Override
		public void onPostExecute(Object result, int id) {
			// Cleared first for every id, so a failed or empty answer also lets the user page or
			// pull to refresh again.
			isRefreash = false;
			Log.e("result_result", "个人信息" + result);
			// An empty answer dismisses the dialog. Id 5 is a background count refresh, so it
			// skips the error toast.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				if (id != 5) {
					ToastCustom.showToast(PersonalCenter.this, getResources().getString(R.string.toast_data_error), 1900);
				}
			} else {
				JsonParser parser = new JsonParser(); 
				JsonObject obj; 
				Gson gson = new Gson();
				if (id == 0) {
					Log.e("log", result.toString());
					UserInfoPerson res = new UserInfoPerson();
					try {
						obj = parser.parse(result.toString()).getAsJsonObject();
					} catch (Exception e) {
						// A body that is not a JSON object fails like an empty one.
						onPostExecute(null, id);
						return;
					}
					res = gson.fromJson(obj, UserInfoPerson.class);
					// result 0 means the server rejected the call and content carries its message;
					// only result 1 fills the screen.
					if (res.result == 0) {
						ToastCustom.showToast(PersonalCenter.this, res.content, 1900);
						DialogUtils.DismissProgressDialog();
					} else if (res.result == 1) {
						if (id == 0) {
							equipment = res.querry.equipment;
							mtag = res.querry.mtag;
							setPersonIcon();
							if (!Tool.isEmpty(mtag)) {
								if (mtag.size() > 3) {
									// Shows how many tags exceed the three images: 5 tags give
									// "+2", and 3 or fewer give an empty label.
									membersNum.setText("+"+(mtag.size()-3));
								} else {
									membersNum.setText("");
								}
							}
							if (Tool.isEmpty(res.querry.mtag) || res.querry.mtag.size() == 0) {
								rl_group.setVisibility(View.GONE);
							}
							if (Tool.isEmpty(res.querry.equipment) || res.querry.equipment.size() == 0) {
								rl_qicai.setVisibility(View.GONE);
							}
							String content = res.querry.userinfo.get(0).content;
							// If there is anything to put in the expandable block (tags, equipment
							// or a bio text), the expandable layout with the toggle arrow is
							// shown, and the arrow matches whether the block is currently hidden.
							// Otherwise the plain counts row is shown instead.
							if ((!Tool.isEmpty(res.querry.mtag) && res.querry.mtag.size() != 0) || (!Tool.isEmpty(res.querry.equipment) && res.querry.equipment.size() != 0)
									|| !Tool.isEmpty(res.querry.userinfo.get(0).content)) {
								rl_attention_fans_visible_.setVisibility(View.GONE);
								rl_attention_fans_visible.setVisibility(View.VISIBLE);
								if (ll_personl_isvisibility.getVisibility() == View.GONE) {
									iv_persion_info_isUnfold.setImageResource(R.drawable.show_more);
								} else {
									iv_persion_info_isUnfold.setImageResource(R.drawable.show_less);
								}
							} else {
								setFansVisible();
								rl_attention_fans_visible_.setVisibility(View.VISIBLE);
								rl_attention_fans_visible.setVisibility(View.GONE);
							}
							if (Tool.isEmpty(res.querry.mtag) || res.querry.mtag.size() == 0) {
								v.findViewById(R.id.view_qicai).setVisibility(View.GONE);
							}
							setPersonInfo(res.querry.userinfo);
							// This page's videos go through updateVideoLiveList, which clears list
							// on page 1 and appends otherwise.
							updateVideoLiveList(res.querry.video);
						}
						DialogUtils.DismissProgressDialog();
					}
						
				} else {
					// Ids 1 to 5 share the OneResult shape of result, content and querry.
					OneResult res = new OneResult();
					try {
						obj = parser.parse(result.toString()).getAsJsonObject();
					} catch (Exception e) {
						// A body that is not a JSON object fails like an empty one.
						onPostExecute(null, id);
						return;
					}
					res = gson.fromJson(obj, OneResult.class);
					if (res.getResult() == 0) {
						ToastCustom.showToast(PersonalCenter.this, res.getContent(), 1900);
						DialogUtils.DismissProgressDialog();
					} else if (res.getResult() == 1) {
						// The follow state changed, so the profile is requested again with id 0
						// and the button background and counts come from the server. The reload
						// uses the current pageNum.
						if (id == 1) {
							ToastCustom.showToast(PersonalCenter.this, res.getContent(), 1900);
							exeRequest(0, null, interact);
						} else if (id == 2) {
							ToastCustom.showToast(PersonalCenter.this, res.getContent(), 1900);
							exeRequest(0, null, interact);
						} else {
						
							if (id ==5) {
								// The answer's querry array holds current counts per video. Each
								// entry is matched to rows by id and copies the comment count,
								// praise flag and praise count; entries with no matching row are
								// ignored.
								List<VideoRefreshJavaBean> listtemp = JsonUtils.fromJson(obj.getAsJsonArray("querry").toString(), new TypeToken<List<VideoRefreshJavaBean>>() {});
								for (int i = 0; i < listtemp.size(); i++) {
									for (int j = 0; j < list.size(); j++) {
										if (listtemp.get(i).id.equals(list.get(j).id)) {
											list.get(j).commentnums = listtemp.get(i).commentnums;
											list.get(j).ispraise = listtemp.get(i).ispraise;
											list.get(j).praisenums =listtemp.get(i).praisenums;
										}
									}
								}
							} else {
								// The praise flag is set locally from the request id alone: 3
								// marks the row praised and 4 marks it unpraised.
								if (id == 3 ) {
									list.get(posotion).ispraise =  "1"; 
								} else if (id == 4) {
									list.get(posotion).ispraise =  "0";
								} 
								try {
									// When querry is empty, only the flag change is shown and the
									// method returns here. Otherwise querry is a JSON object whose
									// mid must equal the row's id before its count replaces
									// praisenums, so an answer naming another video leaves the
									// count unchanged.
									if (Tool.isEmpty(res.getQuerry().toString())) {
										adapter.notifyDataSetChanged();
										return;
									} else {
										JSONObject querry = new JSONObject(res.getQuerry().toString());
										if (list.get(posotion).id.equals(querry.getString("mid"))){
											list.get(posotion).praisenums = querry.getInt("count")+"";
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
								
							adapter.notifyDataSetChanged();
							DialogUtils.DismissProgressDialog();
						}
						DialogUtils.DismissProgressDialog();
					}
				}
			}
		}

		@Override
		public void onCancelled(int id) {
		}

		@Override
		public Object doInBackground(Object param, int id) {
			// Each id posts a different form. An id not listed returns null, which onPostExecute
			// treats as an empty answer.
			String result = null;
			if (id == 0) {
				Map<String, String> map = new HashMap<String, String>();
				// page is the current pageNum, so callers set pageNum before calling exeRequest
				// with id 0.
				map.put("userid", uid);
				map.put("page", pageNum+"");
				map.put("loginid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				result = RequestDataManager.PostVideoData("SNSAPI/user_info.php", map, "UTF-8");
				Log.e("result", result);
			} else if (id == 1) {
				Map<String, String> map = new HashMap<String, String>();
				// Follow calls fall back to "-1" when no login id is stored; the other calls send
				// an empty string.
				map.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "-1"));
				map.put("beuid", uid);
				result = RequestDataManager.PostVideoData("SNSAPI/cancelGuanzhu.php", map, "UTF-8");
				Log.e("result", result);
			} else if (id == 2) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "-1"));
				map.put("beuid", uid);
				result = RequestDataManager.PostVideoData("SNSAPI/guanzhu.php", map, "UTF-8");
				Log.e("result", result);
			} else if (id == 3) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// Reads the row at posotion, so posotion must be set before the request runs, as
				// the praise callback does.
				map.put("videoid", list.get(posotion).id);
				map.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/AddPraise", map, "UTF-8");
			} else if (id == 4) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				map.put("videoid", list.get(posotion).id);
				map.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/CancelPraise", map, "UTF-8");
				Log.e("hl", "取消赞_"+result);
			} else if (id == 5) {
				Map<String,String> map = new HashMap<String, String>();
				map.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// Sends the ids of all rows in list joined by commas, built by getStrList.
				map.put("id", getStrList());
				result = RequestDataManager.PostMedia("APPInterface/Api/AjaxVideoUser", map, "UTF-8");
				Log.e("hl", "变化的列表_" + result);
			}
			return result;
		}
	};

	
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_personal_center;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// Acts only on another user's profile, and only once a profile load has filled userinfo.
		if (!uid.equals(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "")) && !userinfo.isEmpty()) {
			DialogUtils.startProgressDialog(this);
			
			// userinfo is filled only by a successful id 0 answer. Until then the tap does nothing.
			Log.e("safjioajfosf", "" + userinfo.get(0).followed);
			// followed "0" means not followed yet, so the dialog offers follow (id 2); any other
			// value offers unfollow (id 1).
			if ("0".equals(userinfo.get(0).followed)) {
				setDialog(2,"确定要关注"+"\""+name+"\""+"?");
			} else {
				setDialog(1,"确定要取消对"+"\""+name+"\""+"的关注?");
			}
		}
		
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intentAttention;
		Intent intentFans;
		// Count labels come in pairs: those ending in an underscore sit in the compact row and the
		// others in the expandable layout, and both open the same screen. The follow list is
		// started for a result, so returning reloads the profile; the fan list is started without
		// one.
		switch (v.getId()) {
		case R.id.iv_message_alart:
			startActivity(new Intent(this, PersonalLetterInfo.class).putExtra("id", uid).putExtra("fname", name));
			break;
		case R.id.tv_person_attention_sum_:
		case R.id.tv_personal_guanzhu_:
		case R.id.tv_person_attention_sum:
		case R.id.tv_personal_guanzhu:
			intentAttention = new Intent(this, AttentionFriends.class);
			intentAttention.putExtra("uid", uid);
			startActivityForResult(intentAttention,1);
			break;
		case R.id.tv_personal_fans_:
		case R.id.tv_attention_fans_sum_:
		case R.id.tv_personal_fans:
		case R.id.tv_attention_fans_sum:
			intentFans = new Intent(this, FansActivity.class);
			intentFans.putExtra("uid", uid);
			startActivity(intentFans);
			break;
		case R.id.iv_persion_info_isUnfold:
			if (!isExplaned) {
				setExplaned(true);
			}else{
				setExplaned(false);
			}
			break;
		case R.id.tv_myequipment:
			startActivity(new Intent(this,MyEquipment.class).putExtra("com.sn.video.common.UserInfo.id", uid));
			break;
		default:
			break;
		}
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setFansVisible(){
		generateFindViewById(R.id.tv_personal_fans).setVisibility(View.VISIBLE);
		generateFindViewById(R.id.tv_attention_fans_sum).setVisibility(View.VISIBLE);
		generateFindViewById(R.id.tv_person_attention_sum).setVisibility(View.VISIBLE);
		generateFindViewById(R.id.tv_personal_guanzhu).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Expanding shows the four count labels and swaps the arrow; collapsing hides them. Each
	 * animation is built on first use from the block's measured height at that moment and is
	 * reused afterwards. It runs for 300 ms on the header's video section.
	 */
	private void setExplaned(boolean flag) {
		if (flag) {
			setFansVisible();
			iv_persion_info_isUnfold.setImageResource(R.drawable.show_less);
			if (animationDown == null) {
				animationDown = new DropDownAnim(ll_personl_isvisibility, ll_personl_isvisibility.getMeasuredHeight(), true);
				animationDown.setDuration(300);
			}
			ll_personal_video_head.startAnimation(animationDown);
			isExplaned = true;
		} else {
			generateFindViewById(R.id.tv_personal_fans).setVisibility(View.GONE);
			generateFindViewById(R.id.tv_attention_fans_sum).setVisibility(View.GONE);
			generateFindViewById(R.id.tv_person_attention_sum).setVisibility(View.GONE);
			generateFindViewById(R.id.tv_personal_guanzhu).setVisibility(View.GONE);
			iv_persion_info_isUnfold.setImageResource(R.drawable.show_more);
			if (animationUp == null) {
				animationUp = new DropDownAnim(ll_personl_isvisibility, ll_personl_isvisibility.getMeasuredHeight(), false);
				animationUp.setDuration(300);
			}
			ll_personal_video_head.startAnimation(animationUp);
			isExplaned = false;
		}
	}
	
	/**
	 * Shows a confirm dialog. The right button issues request 1 or 2 under a progress dialog; the
	 * left button only dismisses the progress dialog that RightTopButtonClick already started.
	 */
	private void setDialog(final int id,String alert){
		new MyAlartDialog(PersonalCenter.this, getString(R.string.notice),alert, new MyAlartDialog.DialogBtnClickListener(){

			@Override
			public void RightBtnOnClick(View v) {
				DialogUtils.startProgressDialog(PersonalCenter.this);
				switch (id) {
				case 1:
					exeRequest(1, null, interact);
					break;
				case 2:
					exeRequest(2, null, interact);
					break;
				default:
					break;
				}
			}

			@Override
			public void LeftBtnOnClick(View v) {
				DialogUtils.DismissProgressDialog();
			}}).show();
	}
	
	/**
	 * Marks a load as pending and the footer as busy, then asks for the next page; isRefreash
	 * blocks a second call until the answer arrives.
	 */
	private void loadingNext() {
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		this.pageNum++;
		exeRequest(0, null, interact);
	}
	
	/**
	 * Reloads from page 1 and sets the footer back to Idle, so paging can resume after an earlier
	 * TheEnd.
	 */
	private void firstLoading(){
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		this.pageNum = 1;
		exeRequest(0, null, interact);
	}


	private void initRefresh() {
		// 下拉刷新
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				// refreshComplete is called right away in both branches, so the pull header closes
				// without waiting for the answer. A pull while a load is pending does nothing
				// else.
				if (!isRefreash) {
					firstLoading();
					mPtrFrame.refreshComplete();
				} else {
					mPtrFrame.refreshComplete();
				}

			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		lv_person_video.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastIndex = 0;
			int totalItemCount = 0;
			// 滚动状态改变时回掉的方法 OnScrollListener.SCROLL_STATE_FLING 飞速滚动：
			// OnScrollListener.SCROLL_STATE_IDLE 停止滚动：
			// OnScrollListener.SCROLL_STATE_TOUCH_SCROLL 触摸后滚动
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pages only when nothing is loading and the footer is Idle. With 10 rows plus
				// header and footer, totalItemCount is 12; once the footer is visible lastIndex
				// reaches 12, so the next page loads. A totalItemCount equal to list.size() does
				// not trigger.
				if (!isRefreash && mLoadingFooter.getState() == LoadingFooter.State.Idle) {
					if (lastIndex >= totalItemCount && totalItemCount != 0 && totalItemCount != list.size() && adapter.getCount() > 0) {
						loadingNext();
					}
				} else if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet) {
					if (!mLoadingFooter.getView().isShown()) {
						mLoadingFooter.setState(LoadingFooter.State.Idle);
					}
				}
			}

			// 正在滚动时回掉的方法
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// lastIndex is one past the last visible position; onScrollStateChanged compares
				// it with the total.
				this.lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});
	}
	
	

	private void updateVideoLiveList(List<MyVideoList> listtemp) {
		// Only the first page clears existing rows; later pages append.
		if (pageNum == 1) {
			list.clear();
		}
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		if (listtemp != null) {
			// An empty page after rows already exist marks the end and stops paging with a toast.
			// An empty first page falls through, adds nothing, and shows view_visible.
			if (listtemp.size() == 0 && list.size() != 0) {
				mLoadingFooter.setState(LoadingFooter.State.TheEnd);
				ToastCustom.showToast(PersonalCenter.this, "没有更多数据", 1900);
			} else {
				list.addAll(listtemp);
				mLoadingFooter.setState(LoadingFooter.State.Idle);
				adapter.notifyDataSetChanged();
			}
			// view_visible is shown only when the adapter reports no rows.
			if (adapter.getCount() == 0) {
				view_visible.setVisibility(View.VISIBLE);
			} else {
				view_visible.setVisibility(View.GONE);
			}
			isRefreash = false;
		}
	}
	

	/**
	 * Fills up to three group images from mtag and up to three equipment images from equipment, in
	 * list order, and hides the unused slots; an empty list hides its whole section. Entries
	 * beyond the third are not drawn, and the "+N" label reports the tag overflow.
	 */
	private void setPersonIcon(){
		if (Tool.isEmpty(mtag)) {
			rl_group.setVisibility(View.GONE);
		} else if (mtag.size() == 1) {
			riv_chengyuan_two.setVisibility(View.GONE);
			riv_chengyuan_three.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(mtag.get(0).pic,riv_chengyuan_one);
			riv_chengyuan_one.setVisibility(View.VISIBLE);
		} else if (mtag.size() == 2) {
			riv_chengyuan_three.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(mtag.get(1).pic,riv_chengyuan_two);
			ImageLoader.getInstance().displayImage(mtag.get(0).pic,riv_chengyuan_one);
			riv_chengyuan_two.setVisibility(View.VISIBLE);
			riv_chengyuan_one.setVisibility(View.VISIBLE);
		} else if (mtag.size() >= 3) {
			riv_chengyuan_three.setVisibility(View.VISIBLE);
			riv_chengyuan_two.setVisibility(View.VISIBLE);
			riv_chengyuan_one.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mtag.get(1).pic,riv_chengyuan_two);
			ImageLoader.getInstance().displayImage(mtag.get(0).pic,riv_chengyuan_one);
			ImageLoader.getInstance().displayImage(mtag.get(2).pic,riv_chengyuan_three);
		} else {
			rl_group.setVisibility(View.GONE);
		}
		if (Tool.isEmpty(equipment)) {
			tv_myequipment.setVisibility(View.GONE);
			rl_qicai.setVisibility(View.GONE);
		} else if (equipment.size() == 1) {
			iv_equipment_two.setVisibility(View.GONE);
			iv_equipment_three.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(equipment.get(0).image_default_id,iv_equipment_one);
			iv_equipment_one.setVisibility(View.VISIBLE);
		} else if (equipment.size() == 2) {
			iv_equipment_two.setVisibility(View.VISIBLE);
			iv_equipment_one.setVisibility(View.VISIBLE);
			iv_equipment_three.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(equipment.get(1).image_default_id,iv_equipment_two);
			ImageLoader.getInstance().displayImage(equipment.get(0).image_default_id,iv_equipment_one);
		} else if (equipment.size() >= 3) {
			iv_equipment_two.setVisibility(View.VISIBLE);
			iv_equipment_one.setVisibility(View.VISIBLE);
			iv_equipment_three.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(equipment.get(1).image_default_id,iv_equipment_two);
			ImageLoader.getInstance().displayImage(equipment.get(0).image_default_id,iv_equipment_one);
			ImageLoader.getInstance().displayImage(equipment.get(2).image_default_id,iv_equipment_three);
		} else {
			tv_myequipment.setVisibility(View.GONE);
			rl_qicai.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Joins row ids with commas: ids 7, 9 and 12 give "7,9,12", and an empty list gives an empty
	 * string.
	 */
	private String getStrList(){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (Tool.isEmpty(sb.toString())) {
				sb.append(list.get(i).id);
			} else
				sb.append("," + list.get(i).id);
		}
		return sb.toString();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request code and result. It first refreshes the counts of rows already
		// shown, then reloads the profile from page 1, which replaces the rows.
		exeRequest(5, null, interact);
		firstLoading();
	}
	
	/**
	 * Only the first record is used; a null or empty list, or a null first record, leaves the
	 * header unchanged.
	 */
	public void setPersonInfo(List<UserInfoPerson.UserInfoSum.UserinfoPerson> l){
		if (!Tool.isEmpty(l)) {
			if (Tool.isEmpty(l.get(0))) {
				return;
			}
			String level = l.get(0).usertype;
			// usertype "1" shows the manager badge and "2" the level badge; "0" or any other value
			// hides the badge.
			if ("0".equals(level)) {
				iv_person_level.setVisibility(View.GONE);
			} else if ("1".equals(level)) {
				iv_person_level.setVisibility(View.VISIBLE);
				iv_person_level.setImageResource(R.drawable.manager_icon);
			} else if ("2".equals(level)) {
				iv_person_level.setVisibility(View.VISIBLE);
				iv_person_level.setImageResource(R.drawable.level);
			} else {
				iv_person_level.setVisibility(View.GONE);
			}
			// Hands the avatar, uid and name to the adapter under these keys.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("icon", l.get(0).pic);
			map.put("mumber_id", uid);
			map.put("name", l.get(0).username);
			adapter.setInfo(map);
			tv_person_attention_sum.setText(l.get(0).follownums);
			tv_person_attention_sum_.setText(l.get(0).follownums);
			// Replaced by this single record, which enables the follow button in
			// RightTopButtonClick.
			userinfo.clear();
			userinfo.add(l.get(0));
			name = l.get(0).username;
			// The message icon and follow button apply only to another user's profile. The icon
			// shows when friend is "1", and the button shows follow when followed is "0" and
			// unfollow otherwise.
			if (uid !=null && !uid.equals(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""))) {
				if (l.get(0).friend.equals("1")) {
					iv_message_alart.setVisibility(View.VISIBLE);
				} else {
					iv_message_alart.setVisibility(View.GONE);
				}
					
				if ("0".equals(userinfo.get(0).followed) || userinfo.get(0).followed.equals("0")) {
					setTopRightButtonBg(R.drawable.follow_user);
				} else {
					setTopRightButtonBg(R.drawable.unfollow_user);
				}
			}
			tv_attention_fans_sum.setText(l.get(0).followednums);
			tv_attention_fans_sum_.setText(l.get(0).followednums);
			ImageLoader.getInstance().displayImage(l.get(0).pic,riv_person_icon);
			tv_person_name.setText(l.get(0).username);
			// The bio text is set and shown only when it is present.
			if (!Tool.isEmpty(l.get(0).content)) {
				tv_person_content.setVisibility(View.VISIBLE);
				tv_person_content.setText(l.get(0).content);
			}
		}
	}
}
