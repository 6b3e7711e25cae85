/*
 * Shows one paged feed of posts for the current account, of the list type given to newInstance and
 * kept across re-creation through the saved state. onCreateView builds the WeiBoList request and
 * the list view, and onResume loads the first page after a short delay, once per account. Pull
 * down reloads the first page, while pull up or reaching the last row loads the next page.
 * likeListener puts each result into the adapter, replacing rows for a first page and adding them
 * otherwise. In the comment list, tapping a row opens a menu to reply, delete or play.
 */
package cn.symetix.aichang.dynamic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.WeiBoAdapterV6;
import cn.symetix.aichang.player.PlayerActivity;
import cn.symetix.aichang.ui.SendMessageActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/**
 * 好友唱吧
 */

public final class DynamicFragmentItem extends Fragment
{
    
    private static final String TAG = "DynamicFragmentItem";
    /**
     * Bundle key under which onSaveInstanceState stores the list type and onCreate reads it back.
     */
    private static final String KEY_CONTENT = "Fragment:Content";
    
    private PullToRefreshListView mPullToRefreshListView;
    
    /**
     * Whichever of mSimpleAdapter or adapter initData picked; result handling, refresh and the
     * empty view all go through it.
     */
    private ArrayListAdapter<WeiBo> mAdapter;
    /**
     * mSimpleAdapter is set only for the comment list type and adapter only for the others, so the
     * comment click and delete paths use mSimpleAdapter.
     */
    private WeiBoAdapterV6 mSimpleAdapter,adapter;
    private ListView listView;
    private WeiBoList.WeiBoListType type;
    private View noResultView;
    /**
     * Whether the first-page load has started for the current account; getNewData clears it when
     * the account uid differs and sets it after starting a load.
     */
    private boolean isHaveRequest = false;
    /**
     * Request object for this list; its uid records which account the loaded rows belong to.
     */
    private WeiBoList mWeiBoList;
    
    /**
     * The type is set on the instance rather than in arguments; it is kept across re-creation only
     * through onSaveInstanceState and onCreate.
     */
    public static DynamicFragmentItem newInstance(WeiBoList.WeiBoListType type)
    {
        DynamicFragmentItem fragment = new DynamicFragmentItem();
        fragment.type = type;
        ULog.d(TAG, "type = " + type);
        return fragment;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_CONTENT, type);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without saved state the type set by newInstance stays; a re-created fragment gets it
        // back from the bundle.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT))
        {
            type = (WeiBoList.WeiBoListType) savedInstanceState.getSerializable(KEY_CONTENT);
        }
    }
    
    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_dynamic_item_v3, null);
        
        // A new request object is built with each view, for the current account, and likeListener
        // receives its results.
        mWeiBoList = new WeiBoList(type);
        mWeiBoList.uid = Session.getCurrentAccount().uid;
        mWeiBoList.setListener(likeListener);
        // Cleared so that the next onResume loads again into this new view.
        isHaveRequest = false;
        initView(root);
        // The comment and mention lists make a header visible with their own title and a back
        // button.
        if (type == WeiBoList.WeiBoListType.CommentMe)
            initHeadView(root, R.string.comment);
        
        if (type == WeiBoList.WeiBoListType.AtMe)
            initHeadView(root, R.string.message_atme);
        // initData needs the pull-to-refresh view that initView has just looked up.
        initData();
        return root;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // The first-page load runs 100 ms later through a Handler on the calling thread instead of
        // inside onResume.
        new Handler().postDelayed(new Runnable()
        {
            
            @Override
            public void run()
            {
                getNewData();
            }
        }, 100);
        ULog.d(TAG, "onResume: mAdapter:" + mAdapter);
    	if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    private void initHeadView(View view, int resId)
    {
        view.findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.head_title)).setText(resId);
        view.findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Back finishes the whole hosting activity, not only this fragment.
                getActivity().finish();
            }
        });
    }
    
    protected void initView(ViewGroup view)
    {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.public_items_listview);
        // BOTH enables pull down, which reloads the first page, and pull up, which loads the next
        // page; mOnRefreshListener handles both.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setShowIndicator(false);
        noResultView = view.findViewById(R.id.no_result_layout);
    }
    
    public void initData()
    {
        listView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        // Reaching the last row takes the same path as a pull up, except while a load runs or no
        // page is left.
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            
            @Override
            public void onLastItemVisible()
            {
                if(mOnRefreshListener == null || mWeiBoList.getStatus() == RequestObj.RequestStatus.Requesting || !mWeiBoList.hasMoreData())
                {
                    return;
                }
                mOnRefreshListener.onPullUpToRefresh();
            }
        });
        // Only the comment list gets CommentListViewOnItemClick; for other types the adapter
        // itself handles row taps.
        if (type == WeiBoList.WeiBoListType.CommentMe)
        {
            mSimpleAdapter = new WeiBoAdapterV6(getActivity());
            listView.setOnItemClickListener(new CommentListViewOnItemClick());
            listView.setAdapter(mSimpleAdapter);
            mAdapter = mSimpleAdapter;
        }
        else
        {
            adapter = new WeiBoAdapterV6(getActivity());
            listView.setOnItemClickListener(adapter);
            listView.setAdapter(adapter);
            mAdapter = adapter;
        }
        
        final boolean pauseOnScroll = false; // or true
        final boolean pauseOnFling = true; // or false
        // Image loading pauses during a fling but not during ordinary scrolling.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
        listView.setOnScrollListener(listener);
    }
    
    public void getNewData()
    {
        // The delayed call can arrive after the fragment has left its activity, and then nothing
        // is loaded.
        if (getActivity() == null)
        {
            return;
        }
        // A signed-in account other than the one mWeiBoList holds allows a new load even if one
        // had already started.
        if (!Session.getCurrentAccount().uid.equalsIgnoreCase(mWeiBoList.uid))
        {
            isHaveRequest = false;
        }
        // Anonymous accounts get no load. The indicator shown here is closed by likeListener when
        // the request finishes, fails or is cancelled.
        if (!isHaveRequest && !Session.getCurrentAccount().isAnonymous())
        {
            mPullToRefreshListView.setRefreshing(true);
            mWeiBoList.getNew();
            isHaveRequest = true;
            ULog.d(TAG, "onPageSelected ID" + " = " + "getNewData");
        }
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
    
    private void RefreshList()
    {
        // when uid != currentuid;
        if (TextUtils.isEmpty(mWeiBoList.uid) || !mWeiBoList.uid.equals(Session.getCurrentAccount().uid))
        {
            mWeiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
            mWeiBoList.reset();
            mWeiBoList.uid = Session.getCurrentAccount().uid;
            
            mAdapter.clearItem();
        }
        // In either case the first page is requested, and likeListener replaces the rows when it
        // arrives.
        mWeiBoList.getNew();
    }
    
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2()
    {
        
        @Override
        public void onPullDownToRefresh()
        {
            // With rows already shown, the cache is used only when the request fails; with none,
            // policy UseALL is set instead.
            if (mAdapter.getCount() > 0)
            {
                mWeiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
            }
            else
            {
                mWeiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
            }
            RefreshList();
        }
        
        @Override
        public void onPullUpToRefresh()
        {
            // The last-row listener checks hasMoreData itself, so the message branch is reached
            // only by a manual pull up at the end of the list.
            if (mWeiBoList.hasMoreData())
            {
                mWeiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
                mWeiBoList.getNextPage();
            }
            else
            {
                Toaster.showShort(getActivity(), R.string.listview_no_more);
                // No request is made here, so likeListener never runs, and the pull-up indicator
                // must be closed directly.
                mPullToRefreshListView.onRefreshComplete();
            }
        }
    };
    private SimpleRequestListener likeListener = new SimpleRequestListener()
    {
        
        @Override
        public void onRequestCancel(RequestObj rObj)
        {
            mPullToRefreshListView.onRefreshComplete();
        }
        
        @Override
        public void onRequestFailed(RequestObj rObj)
        {
            mPullToRefreshListView.onRefreshComplete();
            processToken(rObj);
            
        }
        
        @Override
        public void onRequestFinished(RequestObj rObj)
        {
            mPullToRefreshListView.onRefreshComplete();
            // When isMore is set, the received page is added to the current rows instead of
            // replacing them.
            if (mWeiBoList.isMore)
            {
                mAdapter.addItem(mWeiBoList.getList());
            }
            else
            {
                // A first-page result replaces the current rows. Example: 20 rows shown and 20
                // received gives 20 rows. 25 shown and 20 received gives 20.
                mAdapter.clearItem();
                mAdapter.addItem(0, mWeiBoList.getList());
            }
            rObj.isCache();
            // After each result, the empty view is shown or hidden according to the adapter's row
            // count.
            isNoResult();
        }
    };
	
    private class CommentListViewOnItemClick implements AdapterView.OnItemClickListener
    {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id)
        {
            // Row indexes include any list headers, so they are shifted to item positions, and
            // taps outside the items, such as on a header, are ignored.
            int position = index - listView.getHeaderViewsCount();
            if (position >= 0 && position < mSimpleAdapter.getList().size())
            {
                WeiBo weibo = mSimpleAdapter.getList().get(position);
                if (weibo.type.equalsIgnoreCase("reply"))
                {
                    WeiBo replyTo = weibo.replyTo;
                }
                showChangAlert(mSimpleAdapter.getList().get(position));
            }
        }
    }

    /**
     * Which of the two item arrays is shown depends on whether the post from getFanchangWeibo
     * exists and is not deleted. Choices are handled by index only: 0 writes a comment on the
     * post, 1 deletes it, and 2 opens the player with it.
     */
    private void showChangAlert(final WeiBo weibo)
    {
        WeiBo fangchangWeibo = weibo.getFanchangWeibo();
        String[] items;
        if (fangchangWeibo != null && !fangchangWeibo.isDeleted())
            items = getResources().getStringArray(R.array.comment_reply_item);
        else
            items = getResources().getStringArray(R.array.reply_and_delete_item);
        MMAlert.showAlertListView(getActivity(), getResources().getString(R.string.please_select), items, null, true, new MMAlert.OnAlertSelectId()
        {
            
            @Override
            public void onClick(int whichButton)
            {
                switch (whichButton)
                {
                    case 0:
                        SendMessageActivity.launch(getActivity(), weibo, WeiBo.WeiBoType.WriteComment, null);
                        break;
                    case 1:
                        // The listener is attached before deleteWeibo so it receives the result;
                        // on success the row is removed from mSimpleAdapter's list and redrawn.
                        weibo.setListener(new SimpleRequestListener()
                        {
                            @Override
                            public void onRequestFinished(RequestObj rObj)
                            {
                                // Only errno -1000 counts as a successful delete here; any other
                                // value goes to the error toast.
                                if (rObj.getErrno() == -1000)
                                {
                                    Toaster.showLong(getActivity(), R.string.delete_weibo_ok);
                                    mSimpleAdapter.getList().remove(weibo);
                                    mSimpleAdapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    failToast(rObj);
                                }
                            }
                            
                            @Override
                            public void onRequestFailed(RequestObj rObj)
                            {
                                failToast(rObj);
                            }
                            
                            private void failToast(RequestObj rObj)
                            {
                                // When the error text for this errno equals the fixed generic
                                // message, the delete-failed text is shown instead; otherwise the
                                // error text itself is shown.
                                if ("未知错误".equals(ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj())))
                                {
                                    Toaster.showLong(getActivity(), R.string.delete_weibo_fail);
                                }
                                else
                                {
                                    Toaster.showLong(getActivity(), ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
                                }
                            }
                        });
                        weibo.deleteWeibo();
                        break;
                    
                    case 2:
                        PlayerActivity.launch(getActivity(), weibo);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void isNoResult()
    {
        // The empty view appears only when the adapter exists and holds no rows; each known list
        // type gets its own tip text, and any other type gets an empty text.
        if (mAdapter != null && mAdapter.getCount() == 0)
        {
            noResultView.setVisibility(View.VISIBLE);
            switch (type)
            {
                case MyFriends:
                    ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("还没有朋友发新歌，去找个朋友吧");
                    break;
                case MyFriends_Original:
                    ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("暂无作品动态，快去关注吧");
                    break;
                case AtMe:
                    ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("还没有人@你哦，去找个朋友吧");
                    break;
                case CommentMe:
                    ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("还没有人评论你哦，去找个朋友吧");
                    break;
                default:
                    ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("");
                    break;
            }
        }
        else
        {
            if (noResultView != null)
            {
                noResultView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Called from onRequestFailed with the failed request; the body is empty, so a failure only
     * closes the refresh indicator.
     */
    public void processToken(RequestObj obj)
    {

    }
    
}
