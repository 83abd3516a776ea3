/*
 * Bridges a Unity game to Google Play Games and Google+ through a GameHelper, on top of the
 * purchase activity it extends. GetGameHelper builds the helper lazily with the requested clients.
 * SetUpActivity, run from onCreate when the flag is set or called later, records a Handler, sets
 * up the helper and tells Unity. The lifecycle overrides and most wrappers use mHelper directly,
 * so they expect SetUpActivity to have run first. Sign-in, sign-out and friend-list results go
 * back to Unity as messages to the EL_GameServices object.
 */
package com.talrarel.time.studio.EL.Unity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.google.example.games.basegameutils.GameHelper;
import com.talrarel.time.studio.EL.Debug;

import java.util.HashMap;

/**
 * Implements GameHelperListener to receive sign-in outcomes, and ResultCallback to receive the
 * result of LoadFriends.
 */
public abstract class UnityGameActivity extends UnityPurchaseActivity implements GameHelper.GameHelperListener,
	ResultCallback<People.LoadPeopleResult>
{
	/* Public static constants */
	public static final int CLIENT_GAMES                    = 1;
	public static final int CLIENT_APPSTATE                 = 4;
	public static final int CLIENT_PLUS                     = 2;
	public static final int CLIENT_ALL                      = 15;
	
	/**
	 * Set in onCreate and cleared only after super.onDestroy, so it stays valid while the base
	 * teardown runs.
	 */
	public static UnityGameActivity sInstance   = null;
	
	/**
	 * Every message sent by the two-argument UnitySendMessage overloads is addressed to this Unity
	 * object.
	 */
	private static final String SEND_MESSAGE_OBJECT_NAME = "EL_GameServices";
	private static final int REQUEST_ACHIEVEMENT = 10001;
	
	private GameHelper mHelper;
	/**
	 * When true, onCreate calls SetUpActivity itself. Otherwise a subclass must call it later.
	 */
	private boolean mIsSetupOnCreate;
	/**
	 * Read only when GetGameHelper first builds the helper, so changing it after that has no
	 * effect.
	 */
	private int mRequestedClients;
	/**
	 * Stays null until SetUpActivity runs. BeginUserInitiatedSignIn and SignOut post through it,
	 * so they need setup to have happened first.
	 */
	private Handler mMainThreadHandler;
	
	/** 构造函数 */
	protected 
	UnityGameActivity(boolean iIsSetupOnCreate, boolean iIsKeepScreen, String iPublicKey)
	{
		// The base class always gets false as its first flag here. This class's own flag decides
		// whether SetUpActivity runs in onCreate.
		super(false, iIsKeepScreen, iPublicKey);
		/* 成员变量初始化 */
		mIsSetupOnCreate = iIsSetupOnCreate;
		mMainThreadHandler = null;
		mHelper = null;
		mRequestedClients = CLIENT_GAMES;
	}
	
	protected 
	UnityGameActivity(boolean iIsSetupOnCreate, boolean iIsKeepScreen, String iPublicKey, int iRequestedClients)
	{
		// The client set is stored before any helper exists, so it takes effect when the helper is
		// first built.
		this(iIsSetupOnCreate, iIsKeepScreen, iPublicKey);
		SetRequestedClients(iRequestedClients);
	}
	
	public GameHelper
	GetGameHelper()
	{
		// The helper is created once, with the clients requested at that moment, and its debug
		// logging follows Debug.IsDebug.
		if (mHelper == null)
		{
			mHelper = new GameHelper(this, mRequestedClients);
			mHelper.enableDebugLog(Debug.IsDebug());
		}
		
		return mHelper;
	}
	
	@Override
	public void
	SetUpActivity()
	{
		/* 保存主线程 */
		mMainThreadHandler = new Handler();
		
		super.SetUpActivity();
		// Passing this as the listener is what routes sign-in outcomes to onSignInSucceeded and
		// onSignInFailed.
		GetGameHelper().setup(this);
		UnitySendMessage("OnSetupActivity", "");
	}
	
	@Override
	public void
	onCreate(Bundle iSavedInstanceState)
	{
		super.onCreate(iSavedInstanceState);
		/* 保存实例 */
		sInstance = this;
		/* 是否需要执行SetUpActivity函数 */
		if (mIsSetupOnCreate)
			SetUpActivity();
	}
	
	@Override
	protected void 
	onDestroy() 
	{
		UnitySendMessage("OnDestroyActivity", "");
		
		/* 执行默认操作 */
		super.onDestroy();
		/* 操作完毕后再把替代Cached指针，若提前替代的话，可能会导致找不到项目 */
		sInstance = null;
	}
	
	@Override
	protected void
	onStart()
	{
		super.onStart();
		// Uses mHelper without a null check, so SetUpActivity must have run before onStart.
		mHelper.onStart(this);
	}
	
	@Override
	protected void
	onStop()
	{
		super.onStop();
		mHelper.onStop();
	}
	
	@Override
	protected void
	onActivityResult(int request, int response, Intent data)
	{
	    super.onActivityResult(request, response, data);
	    mHelper.onActivityResult(request, response, data);
	}
	
	/** 玩家是否登陆 */
	public boolean
	IsSignedIn()
	{
		// The null check lets this be called before setup, in which case it returns false.
		return mHelper != null && mHelper.isSignedIn();
	}
	
	/** 开始登陆操作 */
	public void
	BeginUserInitiatedSignIn()
	{
		Debug.LogDebug(getClass(), "BeginUserInitiatedSignIn()");
		// The checks repeat on the main thread, so a request that arrives after sign-in has
		// completed is dropped.
		Runnable aRunnable = new Runnable() { public void run() {
			Debug.LogDebug(getClass(), "mHelper = " + mHelper);
			if (mHelper == null)
				return;
			
			Debug.LogDebug(getClass(), "mHelper.isSignedIn() = " + mHelper.isSignedIn());
			if (mHelper.isSignedIn())
				return;
			
			mHelper.beginUserInitiatedSignIn();
		} };
		
		mMainThreadHandler.post(aRunnable);
	}
	
	/** 退出登陆 */
	public void
	SignOut()
	{
		Runnable aRunnable = new Runnable() { public void run() {
			if (IsSignedIn() == false)
				return;
			
			mHelper.signOut();
			UnitySendMessage("OnSignOut", "");
		} };
		
		mMainThreadHandler.post(aRunnable);
	}
	
	/** 获取名字 */
	private String
	GetName(Person iPerson)
	{
		Debug.LogDebug(getClass(), "Language = " + iPerson.getLanguage());
		Debug.LogDebug(getClass(), "Nickname = " + iPerson.getNickname());
		Debug.LogDebug(getClass(), "Display Name = " + iPerson.getDisplayName());
		Debug.LogDebug(getClass(), "Name = " + iPerson.getName());
		
		// Tries the display name, then the nickname, then the formatted name, then the given and
		// family names joined by a space. For given "Ann" and family "Lee" it returns "Ann Lee";
		// with only family "Lee" it returns "Lee". If nothing is found it returns "".
		if (iPerson.hasDisplayName())
			return iPerson.getDisplayName();
		else if (iPerson.hasNickname())
			return iPerson.getNickname();
		else if (iPerson.hasName())
		{
			Person.Name aName = iPerson.getName();
			if (aName.hasFormatted())
				return aName.getFormatted();
			else
			{
				String aFullname = null;
				
				if (aName.hasGivenName())
					aFullname = aName.getGivenName();
				
				if (aName.hasFamilyName())
				{
					if (aFullname != null)
						aFullname += " " + aName.getFamilyName();
					else
						aFullname = aName.getFamilyName();
				}
				
				if (aFullname != null)
					return aFullname;
			}
		}
		
		return "";
	}
	
	/** 获取自己 */
	public String
	GetMyself()
	{
		// Returns "" when there is no current person. Otherwise returns JSON with the ID, Name and
		// ImageURL keys.
		Person aMyself = Plus.PeopleApi.getCurrentPerson(GetAPIClient());
		if (aMyself == null)
			return "";
		
		HashMap<String, Object> aParameters = new HashMap<String, Object>();{
		aParameters.put("ID", aMyself.getId());
		aParameters.put("Name", GetName(aMyself));
		aParameters.put("ImageURL", aMyself.getImage().getUrl());
		}
		
		return ToJSON(aParameters);
	}
	
	/** 加载好友 */
	public void
	LoadFriends()
	{
		// A null page token asks for the first page of people, and the result arrives in onResult.
		Plus.PeopleApi.loadVisible(GetAPIClient(), null).setResultCallback(this);
	}
	
	/** 发送成就 */
	public void
	ReportAchievement(String iID, double iProgress)
	{
		if (IsSignedIn() == false)
			return;
		
		// Progress below 100 is ignored and 100 or more unlocks the achievement. No partial
		// progress is reported.
		if (iProgress < 100)
			return;
		
		Games.Achievements.unlock(GetAPIClient(), iID);
	}
	
	/** 显示成就 */
	public void
	ShowAchievements()
	{
		if (IsSignedIn() == false)
			return;
		
		startActivityForResult(Games.Achievements.getAchievementsIntent(GetAPIClient()), REQUEST_ACHIEVEMENT);
	}
	
	@Override
	public void
	onSignInSucceeded()
	{
		UnitySendMessage("OnSignInSucceeded", "");
	}
	
	@Override
	public void
	onSignInFailed()
	{
		UnitySendMessage("OnSignInFailed", "");
	}
	
	// 加载好友列表回调函数
	@Override
	public void
	onResult(People.LoadPeopleResult iPeopleData)
	{
		HashMap<String, Object> aParameters = new HashMap<String, Object>();
		
		switch (iPeopleData.getStatus().getStatusCode()) {
		case CommonStatusCodes.SUCCESS:
			// The buffer is closed in finally whether the loop completes or throws.
			PersonBuffer aPersonBuffer = iPeopleData.getPersonBuffer();{
			try {
				int aPersonCount = aPersonBuffer.getCount();
				// Each entry is a map with the same ID, Name and ImageURL keys that GetMyself
				// uses.
				Object[] aFriends = new Object[aPersonCount];
				{
					for (int aIndex = 0; aIndex < aPersonCount; aIndex ++)
					{
						Person aPerson = aPersonBuffer.get(aIndex);
						HashMap<String, Object> aFriend = new HashMap<String, Object>();{
						aFriend.put("ID", aPerson.getId());
						aFriend.put("Name", GetName(aPerson));
						aFriend.put("ImageURL", aPerson.getImage().getUrl());
						}
						
						aFriends[aIndex] = aFriend;
					}
				}
				
				aParameters.put("Succeeded", true);
				aParameters.put("Friends", aFriends);
			} catch (Exception e) {
				// On any exception while building the list, Unity gets Succeeded false and no
				// Friends key.
				aParameters.put("Succeeded", false);
			} finally {
				aPersonBuffer.close();
			}
			}
			break;
		// The client reconnects here, but OnLoadFriends is still sent below, with an empty map
		// that has no Succeeded key.
		case CommonStatusCodes.SIGN_IN_REQUIRED:
			GetAPIClient().disconnect();
			GetAPIClient().connect();
			break;
		default:
			Debug.LogError(getClass(), "Error when listing people: " + iPeopleData.getStatus());
			aParameters.put("Succeeded", false);
			break;
		}
		
		UnitySendMessage("OnLoadFriends", aParameters);
	}
	
	// #############################################
	// ########## GameHelper包装函数 ##############
	// #############################################
	
	/** 设置请求客户端 */
	protected void
	SetRequestedClients(int iRequestedClients)
	{
		mRequestedClients = iRequestedClients;
	}
	
	/** GoogleApiClient */
	protected GoogleApiClient
	GetAPIClient()
	{
		// Depends on GetGameHelper having already built mHelper.
		return mHelper.getApiClient();
	}
	
	protected void
	ShowAlert(String iMessage)
	{
		mHelper.makeSimpleDialog(iMessage).show();
	}
	
	protected void
	ShowAlert(String iTitle, String iMessage)
	{
		mHelper.makeSimpleDialog(iTitle, iMessage).show();
	}
	
	protected String
	GetInvitationID()
	{
		return mHelper.getInvitationId();
	}
	
	/** 重新链接客户端 */
	protected void
	ReconnectClient()
	{
		mHelper.reconnectClient();
	}
	
	/** 是否登陆失败 */
	protected boolean
	HasSignInError()
	{
		return mHelper.hasSignInError();
	}
	
	/** 获取SignInFailureReason */
	protected GameHelper.SignInFailureReason
	GetSignInError()
	{
		return mHelper.getSignInError();
	}
	
	// #############################################
	// ########## Unity3D包装函数 ##################
	// #############################################
	protected static void
	UnitySendMessage(String iFunction, String iParameter)
	{
		// Sends the message to the fixed EL_GameServices object, so callers give only the function
		// name and the payload.
		UnitySendMessage(SEND_MESSAGE_OBJECT_NAME, iFunction, iParameter);
	}
	
	protected static void
	UnitySendMessage(String iFunction, HashMap<String, Object> iParameters)
	{
		UnitySendMessage(SEND_MESSAGE_OBJECT_NAME, iFunction, iParameters);
	}
}
