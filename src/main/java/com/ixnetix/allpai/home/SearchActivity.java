/*
 * Runs a search screen with four result tabs (mixed, videos, users, topics) and a bottom-sheet
 * comment dialog. Typing asks the server for hot hints, which come back as events and are listed
 * with the typed text highlighted. A search action or a tab change records the tab's keyword,
 * clears its list and requests page 1. The response arrives on the EventBus at an onEvent handler
 * that appends the page and adds or removes a load-more footer. All tabs share one RecyclerView
 * whose adapter and divider are swapped. The comment, share and like handlers act on the
 * mixed-list entry at selectedItemPosition.
 */
package com.ixnetix.allpai.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.bean.UserBean;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.recycler.LoadMoreView;
import com.ixnetix.allpai.common.weight.recycler.WrapContentLinearLayoutManager;
import com.ixnetix.allpai.home.bean.AttentUserSearchEvent;
import com.ixnetix.allpai.home.bean.SearchCommentVideoEvent;
import com.ixnetix.allpai.home.bean.SearchDeleteCommentEvent;
import com.ixnetix.allpai.home.bean.SearchHotEvent;
import com.ixnetix.allpai.home.bean.SearchLikeCommentEvent;
import com.ixnetix.allpai.home.bean.SearchLikeVideoEvent;
import com.ixnetix.allpai.home.bean.SearchSynthesisBean;
import com.ixnetix.allpai.home.bean.SearchSynthesisEvent;
import com.ixnetix.allpai.home.bean.SearchTopicBean;
import com.ixnetix.allpai.home.bean.SearchTopicEvent;
import com.ixnetix.allpai.home.bean.SearchUserBean;
import com.ixnetix.allpai.home.bean.SearchUserEvent;
import com.ixnetix.allpai.home.bean.SearchVideoBean;
import com.ixnetix.allpai.home.bean.SearchVideoCommentEvent;
import com.ixnetix.allpai.home.bean.SearchVideoCommentSubEvent;
import com.ixnetix.allpai.home.bean.SearchVideoEvent;
import com.ixnetix.allpai.home.bean.ShareVideoSearchEvent;
import com.ixnetix.allpai.player.PlayerManager;
import com.ixnetix.allpai.show.CommentAdapter;
import com.ixnetix.allpai.show.bean.IgnoreVideoEvent;
import com.ixnetix.allpai.show.bean.VideoCommentBean;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseActivity {

	private RadioGroup tabGroup;
	private EditText searchInput;
	private ListView hintList;
	private ArrayAdapter<SpannableString> hintAdapter;
	private RecyclerView resultRecycler;
	private LinearLayoutManager resultLayoutManager;
	private DividerItemDecoration itemDivider;

	/**
	 * Raw list mixing user, topic and video beans: at most three users, then at most three topics,
	 * then videos. Handlers check instanceof before casting an entry.
	 */
	private List synthesisItems;
	private SearchResultAdapter synthesisAdapter;
	private TextView synthesisEmptyView;

	/**
	 * Number of the last video page merged into videoRows. It is reset to 0 before a new search so
	 * that the page-1 response passes the currPage > videoPage check.
	 */
	private int videoPage;
	/**
	 * Each row pairs two videos from the response; the second slot is null when the page has an
	 * odd count.
	 */
	private List<SearchVideoAdapter.VideoRow> videoRows;
	private SearchVideoAdapter videoAdapter;
	private TextView videoEmptyView;

	private int userPage = 0;
	private List<SearchUserBean.SubSearchUserBean.UserBean> userItems;
	private SearchUserAdapter userAdapter;
	private TextView userEmptyView;

	private int topicPage = 0;
	private List<SearchTopicBean.SubSearchTopicBean.TopicBean> topicItems;
	private SearchTopicAdapter topicAdapter;
	private TextView topicEmptyView;

	private LoadMoreView videoLoadMoreFooter;
	private LoadMoreView userLoadMoreFooter;
	private LoadMoreView topicLoadMoreFooter;
	/**
	 * Each flag is set true by every result event and cleared as soon as a scroll sends the
	 * next-page request, so one response allows at most one follow-up request.
	 */
	private boolean videoHasMore;
	private boolean userHasMore;
	private boolean topicHasMore;

	/**
	 * Public mirror of the resume state, set alongside pausing or resuming playback in the
	 * mixed-list adapter.
	 */
	public boolean resumed;
	/**
	 * Text the mixed list was built from. A tab switch reuses the list only when the input still
	 * equals it; while it is null nothing equals it, so the first visit always fetches.
	 */
	public String synthesisKeyword;

	/**
	 * Index into synthesisItems of the video whose comments, share count and comment count the
	 * handlers below update. Nothing in this class assigns it, so it stays 0 unless set from
	 * outside.
	 */
	public int selectedItemPosition;

	/**
	 * Backing list of commentAdapter. Its size divided by 10 decides which comment page is asked
	 * for next and which incoming pages are merged.
	 */
	public List<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean> comments;
	public CommentAdapter commentAdapter;
	public RecyclerView commentRecycler;
	private boolean commentHasMore;
	private LoadMoreView commentLoadMoreFooter;
	/**
	 * Index of the comment being replied to, or -1 for a top-level comment; resetReplyHint always
	 * puts it back to -1.
	 */
	public int replyPosition = -1;

	public Dialog commentDialog;

	/**
	 * Next-page requests and footer retries use these stored keywords rather than the current
	 * input, so editing the text does not mix two searches into one list.
	 */
	public String videoKeyword;
	public String userKeyword;
	public String topicKeyword;

	@Override
	protected void onResume() {
		super.onResume();
		// Playback in the mixed list follows the activity: resumed here and paused in onPause.
		resumed = true;
		if (synthesisAdapter != null) {
			synthesisAdapter.setPaused(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		if (synthesisAdapter != null) {
			synthesisAdapter.setPaused(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registration is checked first because EventBus rejects a second register of the same
		// subscriber; unregistering here stops events reaching a destroyed activity.
		if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		}
		if (synthesisAdapter != null) {
			// Stops any playing video before the shared player is released.
			synthesisAdapter.stopPlaying();
		}
		PlayerManager.getInstance().releaseTertiaryPlayer();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// Registered before any request is sent, so no result event from the requests below can be
		// missed.
		if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().register(this);
		}
		hintList = (ListView) findViewById(R.id.search_hint);
		// Hint rows are SpannableStrings so the highlight spans added in the hot-hint handler
		// survive into the list.
		hintAdapter = new ArrayAdapter(this, R.layout.item_searchhot);
		hintList.setAdapter(hintAdapter);
		hintList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Putting the span text into the input then searching runs the current tab with
				// the chosen hint; search ignores the View it is given.
				searchInput.setText(hintAdapter.getItem(position));
				search(parent);
			}
		});

		tabGroup = (RadioGroup) findViewById(R.id.search_selecter);
		// Checked before the change listener is attached below, so opening the screen does not
		// start a search.
		tabGroup.check(R.id.search_synthesis);

		resultRecycler = (RecyclerView) findViewById(R.id.search_recyclerview);
		searchInput = (EditText) findViewById(R.id.search_contant);
		// Only the keyboard's search action is consumed; every other action returns false so the
		// default handling still runs.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						search(v);
						return true;
					default:
						return false;
				}
			}
		});

		// Adapters and their lists are created once and kept for the activity's life, which lets a
		// tab switch re-show earlier results without a new request.
		synthesisItems = new ArrayList();
		synthesisAdapter = new SearchResultAdapter(this, synthesisItems, true);

		videoRows = new ArrayList<>();
		videoAdapter = new SearchVideoAdapter(this, videoRows, false);

		userItems = new ArrayList<>();
		userAdapter = new SearchUserAdapter(this, userItems, false);

		topicItems = new ArrayList<>();
		topicAdapter = new SearchTopicAdapter(this, topicItems, false);

		// One layout manager serves every tab because the adapter is swapped on the same
		// RecyclerView.
		resultLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		resultRecycler.setLayoutManager(resultLayoutManager);
		itemDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		resultRecycler.setNestedScrollingEnabled(true);

		videoLoadMoreFooter = new LoadMoreView(this);
		userLoadMoreFooter = new LoadMoreView(this);
		topicLoadMoreFooter = new LoadMoreView(this);
		// A retry asks again for the page after the last merged one, with the keyword the list was
		// built from.
		videoLoadMoreFooter.setErrorClickListener(new LoadMoreView.OnErrorClickListener() {
			@Override
			public void onRetry() {
				videoLoadMoreFooter.showLoading();
				ApiRequests.searchVideos(videoPage + 1, 10, videoKeyword);
			}
		});
		userLoadMoreFooter.setErrorClickListener(new LoadMoreView.OnErrorClickListener() {
			@Override
			public void onRetry() {
				userLoadMoreFooter.showLoading();
				ApiRequests.searchUsers(userPage + 1, 10, userKeyword);
			}
		});
		topicLoadMoreFooter.setErrorClickListener(new LoadMoreView.OnErrorClickListener() {
			@Override
			public void onRetry() {
				topicLoadMoreFooter.showLoading();
				ApiRequests.searchTopics(topicPage + 1, 10, topicKeyword);
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
				int count) {
				// Every non-empty change sends a hint request; stale replies are filtered in the
				// hot-hint handler by comparing their query to the current text. Clearing the
				// input sends nothing.
				if (s.length() > 0) {
					ApiRequests.searchHot(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// On any scroll-state change, the checked tab's next page is requested when its flag
		// allows it, the last adapter position is on screen, and the adapter has a load-more
		// footer.
		resultRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				int lastVisibleItem = resultLayoutManager.findLastVisibleItemPosition();
				switch (tabGroup.getCheckedRadioButtonId()) {
				case R.id.search_video:
					if (videoHasMore && resultLayoutManager.getChildCount() > 0 && lastVisibleItem >= resultLayoutManager.getItemCount() - 1 && videoAdapter.getLoadMoreCount() > 0) {
						// Cleared before the request so further scroll events do nothing until the
						// response re-arms the flag.
						videoHasMore = false;
						ApiRequests.searchVideos(videoPage + 1, 10, videoKeyword);
					}
					break;
				case R.id.search_user:
					if (userHasMore && resultLayoutManager.getChildCount() > 0 && lastVisibleItem >= resultLayoutManager.getItemCount() - 1 && userAdapter.getLoadMoreCount() > 0) {
						userHasMore = false;
						ApiRequests.searchUsers(userPage + 1, 10, userKeyword);
					}
					break;
				case R.id.search_topic:
					if (topicHasMore && resultLayoutManager.getChildCount() > 0 && lastVisibleItem >= resultLayoutManager.getItemCount() - 1 && topicAdapter.getLoadMoreCount() > 0) {
						topicHasMore = false;
						ApiRequests.searchTopics(topicPage + 1, 10, topicKeyword);
					}
					break;
				}
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		// A tab switch stops mixed-list playback first. Each tab then either re-attaches its
		// existing list (non-empty and built from the same text) or clears it and requests page 1
		// with the current text.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (synthesisAdapter != null) {
					synthesisAdapter.stopPlaying();
				}
				switch (checkedId) {
				case R.id.search_synthesis:
					// String.equals with a null keyword is false, so a tab never loaded before
					// always takes the fetch branch.
					if (synthesisItems.size() > 0 && searchInput.getText().toString().equals(synthesisKeyword)) {
						resultRecycler.setAdapter(synthesisAdapter);
						if (resultRecycler.getItemDecorationCount() <= 0) {
							resultRecycler.addItemDecoration(itemDivider);
						}
					} else {
						showLoading();
						synthesisKeyword = searchInput.getText().toString();
						synthesisItems.clear();
						resultRecycler.setAdapter(synthesisAdapter);
						if (resultRecycler.getItemDecorationCount() <= 0) {
							resultRecycler.addItemDecoration(itemDivider);
						}
						ApiRequests.searchSynthesis(1, 10, synthesisKeyword);
					}
					break;
				case R.id.search_video:
					if (videoRows.size() > 0 && searchInput.getText().toString().equals(videoKeyword)) {
						resultRecycler.setAdapter(videoAdapter);
						// The video tab is shown without the divider; the other three add it back
						// only when no decoration is attached, which keeps a single divider.
						if (resultRecycler.getItemDecorationCount() > 0) {
							resultRecycler.removeItemDecoration(itemDivider);
						}
					} else {
						showLoading();
						videoKeyword = searchInput.getText().toString();
						// Page counter reset so the coming page-1 response passes the page check
						// in the video handler.
						videoPage = 0;
						videoRows.clear();
						resultRecycler.setAdapter(videoAdapter);
						if (resultRecycler.getItemDecorationCount() > 0) {
							resultRecycler.removeItemDecoration(itemDivider);
						}
						ApiRequests.searchVideos(1, 10, videoKeyword);
					}
					break;
				case R.id.search_user:
					if (userItems.size() > 0 && searchInput.getText().toString().equals(userKeyword)) {
						resultRecycler.setAdapter(userAdapter);
						if (resultRecycler.getItemDecorationCount() <= 0) {
							resultRecycler.addItemDecoration(itemDivider);
						}
					} else {
						showLoading();
						userKeyword = searchInput.getText().toString();
						userPage = 0;
						userItems.clear();
						resultRecycler.setAdapter(userAdapter);
						if (resultRecycler.getItemDecorationCount() <= 0) {
							resultRecycler.addItemDecoration(itemDivider);
						}
						ApiRequests.searchUsers(1, 10, userKeyword);
					}
					break;
				case R.id.search_topic:
					if (topicItems.size() > 0 && searchInput.getText().toString().equals(topicKeyword)) {
						resultRecycler.setAdapter(topicAdapter);
						if (resultRecycler.getItemDecorationCount() <= 0) {
							resultRecycler.addItemDecoration(itemDivider);
						}
					} else {
						showLoading();
						topicKeyword = searchInput.getText().toString();
						topicPage = 0;
						topicItems.clear();
						resultRecycler.setAdapter(topicAdapter);
						if (resultRecycler.getItemDecorationCount() <= 0) {
							resultRecycler.addItemDecoration(itemDivider);
						}
						ApiRequests.searchTopics(1, 10, topicKeyword);
					}
					break;
				}
			}
		});
		// Second scroll listener; it only switches mixed-list playback when scrolling stops.
		resultRecycler.addOnScrollListener(scrollListener);
		// Comment sheet docked at the bottom with full width and content height; it is built once
		// and reused for every video.
		commentDialog = new Dialog(this, R.style.inputdialog);
		commentDialog.setContentView(R.layout.dialog_input);
		commentDialog.getWindow().setGravity(Gravity.BOTTOM);
		commentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		commentRecycler = (RecyclerView) commentDialog.findViewById(R.id.dialoginput_list);
		comments = new ArrayList<>();
		// Tapping reply on a comment stores its index as the reply target and shows "@" plus the
		// passed text as the input hint.
		commentAdapter = new CommentAdapter(this, comments, new CommentAdapter.OnReplyListener() {
			@Override
			public void onReply(final int position, String content) {
				replyPosition = position;
				((EditText) commentDialog.findViewById(R.id.dialoginput_commention)).setHint("@" + content);
			}
		}, true, true);
		final WrapContentLinearLayoutManager commentLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		commentRecycler.setLayoutManager(commentLayoutManager);
		commentRecycler.setAdapter(commentAdapter);
		commentRecycler.setNestedScrollingEnabled(true);
		// Loads the next comment page when the last item is visible and the list is longer than
		// the screen. For example, 20 held comments give 20 / 10 + 1 = page 3.
		commentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				int lastVisibleItem = commentLayoutManager.findLastVisibleItemPosition();
				if (commentHasMore && commentLayoutManager.getChildCount() > 0 && lastVisibleItem >= commentLayoutManager.getItemCount() - 1 && commentLayoutManager.getItemCount() > commentLayoutManager.getChildCount()) {
					commentHasMore = false;
					// The request is only sent when the selected mixed entry is a video; otherwise
					// the flag stays cleared until the next comment page arrives.
					if (synthesisItems.get(selectedItemPosition) instanceof SearchVideoBean.SubSearchVideoBean.VideoBean) {
						ApiRequests.getVideoComments(((SearchVideoBean.SubSearchVideoBean.VideoBean) (synthesisItems.get(selectedItemPosition))).getVideoId(), 0L, 10, comments.size() / 10 + 1, true);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Any scroll in the comment list drops the pending reply target and restores the
				// default hint.
				resetReplyHint();
			}
		});
		commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Closing the sheet also drops the reply target, so the next opening starts with a
				// top-level comment.
				resetReplyHint();
			}
		});
	}

	/**
	 * Programmatic tab selection. Checking a different button fires the change listener, which
	 * reuses or reloads that tab; the current tab is left as it is.
	 */
	public void selectTab(int id) {
		switch (id) {
		case R.id.search_synthesis:
			if (tabGroup.getCheckedRadioButtonId() != R.id.search_synthesis) {
				tabGroup.check(R.id.search_synthesis);
			}
			break;
		case R.id.search_video:
			if (tabGroup.getCheckedRadioButtonId() != R.id.search_video) {
				tabGroup.check(R.id.search_video);
			}
			break;
		case R.id.search_user:
			if (tabGroup.getCheckedRadioButtonId() != R.id.search_user) {
				tabGroup.check(R.id.search_user);
			}
			break;
		case R.id.search_topic:
			if (tabGroup.getCheckedRadioButtonId() != R.id.search_topic) {
				tabGroup.check(R.id.search_topic);
			}
			break;
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Unlike a tab switch, this always discards the current tab's results and requests page 1 with
	 * the current input text, even when the text has not changed.
	 */
	public void search(View view) {
		hintList.setVisibility(View.GONE);
		switch (tabGroup.getCheckedRadioButtonId()) {
		case R.id.search_synthesis:
			showLoading();
			synthesisKeyword = searchInput.getText().toString();
			synthesisItems.clear();
			resultRecycler.setAdapter(synthesisAdapter);
			if (resultRecycler.getItemDecorationCount() <= 0) {
				resultRecycler.addItemDecoration(itemDivider);
			}
			ApiRequests.searchSynthesis(1, 10, synthesisKeyword);
			break;
		case R.id.search_video:
			showLoading();
			videoKeyword = searchInput.getText().toString();
			// Page reset so that the page-1 response is merged rather than dropped by the currPage
			// > page check.
			videoPage = 0;
			videoRows.clear();
			resultRecycler.setAdapter(videoAdapter);
			if (resultRecycler.getItemDecorationCount() > 0) {
				resultRecycler.removeItemDecoration(itemDivider);
			}
			ApiRequests.searchVideos(1, 10, videoKeyword);
			break;
		case R.id.search_user:
			showLoading();
			userKeyword = searchInput.getText().toString();
			userPage = 0;
			userItems.clear();
			resultRecycler.setAdapter(userAdapter);
			if (resultRecycler.getItemDecorationCount() <= 0) {
				resultRecycler.addItemDecoration(itemDivider);
			}
			ApiRequests.searchUsers(1, 10, userKeyword);
			break;
		case R.id.search_topic:
			showLoading();
			topicKeyword = searchInput.getText().toString();
			topicPage = 0;
			topicItems.clear();
			resultRecycler.setAdapter(topicAdapter);
			if (resultRecycler.getItemDecorationCount() <= 0) {
				resultRecycler.addItemDecoration(itemDivider);
			}
			ApiRequests.searchTopics(1, 10, topicKeyword);
			break;
		}
	}

	@Subscribe
	public void onEvent(SearchLikeVideoEvent event) {
		dismissLoading();
		if (event.getCode() == 0 && event.getResult() == 1) {
			if (synthesisItems.get(event.getPosition()) instanceof SearchVideoBean.SubSearchVideoBean.VideoBean) {
				if (((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(event.getPosition())).getType() != 0) {
					((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(event.getPosition())).setGoodNum(((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(event.getPosition())).getGoodNum() - 1);
					((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(event.getPosition())).setType(0);
				} else {
					((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(event.getPosition())).setGoodNum(((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(event.getPosition())).getGoodNum() + 1);
					((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(event.getPosition())).setType(1);
				}
				synthesisAdapter.refreshItemStats(event.getPosition(), false);
			}
		} else if (event.getCode() != 30000) {
			ToastUtils.showToast(this, "提交失败");
		}
	}

	@Subscribe
	public void onEvent(ShareVideoSearchEvent event) {
		// Only a share the server took (code 0) is told as done and counted.
		if (event.getResult() == 1 && event.getCode() == 0) {
			ToastUtils.showToast(this, "分享成功");
			// The share count is only bumped when the selected mixed entry is a video; the adapter
			// then redraws that row's counters.
			if (synthesisItems.get(selectedItemPosition) instanceof SearchVideoBean.SubSearchVideoBean.VideoBean) {
				((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(selectedItemPosition)).setShareNum(((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(selectedItemPosition)).getShareNum() + 1);
				synthesisAdapter.refreshItemStats(selectedItemPosition, false);
			}
		}
	}

	@Subscribe
	public void onEvent(SearchSynthesisEvent event) {
		dismissLoading();
		hintList.setVisibility(View.GONE);
		SearchSynthesisBean.SubSearchSynthesisBean searchSynthesisBean = event.getSearchSynthesisBean();
		// No payload leaves the list as it is, creates the empty view only once, and refreshes the
		// adapter.
		if (searchSynthesisBean == null) {
			if (synthesisEmptyView == null) {
				synthesisEmptyView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty, resultRecycler, false);
				Drawable drawable = getResources().getDrawable(R.mipmap.nothing);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				synthesisEmptyView.setCompoundDrawables(null, drawable, null, null);
				synthesisEmptyView.setCompoundDrawablePadding((int) (getResources().getDimension(R.dimen.dim_20)));
				synthesisEmptyView.setPadding(0, ((int) getResources().getDimension(R.dimen.dim_70)), 0, 0);
				synthesisEmptyView.setText("抱歉，没有找到您想要的～");
				synthesisAdapter.setEmptyView(synthesisEmptyView);
			}
			synthesisAdapter.notifyDataSetChanged();
			return;
		}
		// At most three users and three topics precede the videos
		if (searchSynthesisBean.getQueryUserSearchOutVo() != null && searchSynthesisBean.getQueryUserSearchOutVo().size() > 0) {
			// subList caps the users at three. For example, 5 users give subList(0, 3) and 2 users
			// give subList(0, 2).
			synthesisItems.addAll(searchSynthesisBean.getQueryUserSearchOutVo().subList(0, searchSynthesisBean.getQueryUserSearchOutVo().size() > 3 ? 3 : searchSynthesisBean.getQueryUserSearchOutVo().size()));
		}
		if (searchSynthesisBean.getQueryTopicSearchOutVo() != null && searchSynthesisBean.getQueryTopicSearchOutVo().size() > 0) {
			synthesisItems.addAll(searchSynthesisBean.getQueryTopicSearchOutVo().subList(0, searchSynthesisBean.getQueryTopicSearchOutVo().size() > 3 ? 3 : searchSynthesisBean.getQueryTopicSearchOutVo().size()));
		}
		// Videos follow the users and topics.
		synthesisItems.addAll(searchSynthesisBean.getQueryVideoSearchList());
		// The empty view is also attached when results exist, so it is ready for later empty
		// responses; it is inflated only once per activity.
		if (synthesisEmptyView == null) {
			synthesisEmptyView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty, resultRecycler, false);
			Drawable drawable = getResources().getDrawable(R.mipmap.nothing);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			synthesisEmptyView.setCompoundDrawables(null, drawable, null, null);
			synthesisEmptyView.setCompoundDrawablePadding((int) (getResources().getDimension(R.dimen.dim_20)));
			synthesisEmptyView.setPadding(0, ((int) getResources().getDimension(R.dimen.dim_70)), 0, 0);
			synthesisEmptyView.setText("抱歉，没有找到您想要的～");
			synthesisAdapter.setEmptyView(synthesisEmptyView);
		}
		synthesisAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEvent(SearchVideoEvent event) {
		dismissLoading();
		hintList.setVisibility(View.GONE);
		// Re-arms scroll paging for every response, including an empty one.
		videoHasMore = true;
		SearchVideoBean.SubSearchVideoBean searchVideoBean = event.getSearchVideoBean();
		if (searchVideoBean == null) {
			if (videoEmptyView == null) {
				videoEmptyView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty, resultRecycler, false);
				Drawable drawable = getResources().getDrawable(R.mipmap.nothing);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				videoEmptyView.setCompoundDrawables(null, drawable, null, null);
				videoEmptyView.setCompoundDrawablePadding((int) (getResources().getDimension(R.dimen.dim_20)));
				videoEmptyView.setPadding(0, ((int) getResources().getDimension(R.dimen.dim_70)), 0, 0);
				videoEmptyView.setText("抱歉，没有找到您想要的～");
				videoAdapter.setEmptyView(videoEmptyView);
			}
			videoAdapter.notifyDataSetChanged();
			return;
		}
		// Only pages after the last merged one are added. For example, with videoPage 2 a repeated
		// page 2 is skipped and page 3 is appended.
		if (searchVideoBean.getCurrPage() > videoPage) {
			// Videos are shown two per row
			List<SearchVideoAdapter.VideoRow> rows = new ArrayList<>();
			// Pairs videos two per row. For example, 5 videos give rows (0,1), (2,3) and (4,null).
			for (int i = 0; i < searchVideoBean.getList().size(); i += 2) {
				if (i + 1 < searchVideoBean.getList().size()) {
					rows.add(videoAdapter. new VideoRow(searchVideoBean.getList().get(i), searchVideoBean.getList().get(i + 1)));
				} else {
					rows.add(videoAdapter. new VideoRow(searchVideoBean.getList().get(i), null));
				}
			}
			videoRows.addAll(rows);
		}
		// The footer is added only when none is present, so later pages do not stack footers. When
		// this is the last page, the extras are cleared and load-more is turned off; any exception
		// while clearing is swallowed.
		if (searchVideoBean.getTotalPage() > searchVideoBean.getCurrPage() && videoAdapter.getLoadMoreCount() == 0) {
			videoAdapter.setFooterView(videoLoadMoreFooter);
			videoAdapter.setLoadMoreEnabled(true);
		} else if (searchVideoBean.getTotalPage() == searchVideoBean.getCurrPage()) {
			try {
				videoAdapter.clearExtraViews();
			} catch (Exception e) {
			}
			videoAdapter.setLoadMoreEnabled(false);
		}
		// Only an empty first page creates the empty view; an empty later page leaves the list as
		// it is.
		if (searchVideoBean.getCurrPage() == 1 && searchVideoBean.getList().size() <= 0 && videoEmptyView == null) {
			videoEmptyView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty, resultRecycler, false);
			Drawable drawable = getResources().getDrawable(R.mipmap.nothing);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			videoEmptyView.setCompoundDrawables(null, drawable, null, null);
			videoEmptyView.setCompoundDrawablePadding((int) (getResources().getDimension(R.dimen.dim_20)));
			videoEmptyView.setPadding(0, ((int) getResources().getDimension(R.dimen.dim_70)), 0, 0);
			videoEmptyView.setText("抱歉，没有找到您想要的～");
			videoAdapter.setEmptyView(videoEmptyView);
		}
		// Recorded after merging, so the next scroll or retry asks for currPage + 1.
		videoPage = searchVideoBean.getCurrPage();
		videoAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEvent(SearchUserEvent event) {
		dismissLoading();
		hintList.setVisibility(View.GONE);
		userHasMore = true;
		SearchUserBean.SubSearchUserBean searchUserBean = event.getSearchUserBean();
		if (searchUserBean == null) {
			if (userEmptyView == null) {
				userEmptyView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty, resultRecycler, false);
				Drawable drawable = getResources().getDrawable(R.mipmap.nothing);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				userEmptyView.setCompoundDrawables(null, drawable, null, null);
				userEmptyView.setCompoundDrawablePadding((int) (getResources().getDimension(R.dimen.dim_20)));
				userEmptyView.setPadding(0, ((int) getResources().getDimension(R.dimen.dim_70)), 0, 0);
				userEmptyView.setText("抱歉，没有找到您想要的～");
				userAdapter.setEmptyView(userEmptyView);
			}
			userAdapter.notifyDataSetChanged();
			return;
		}
		// Drops repeated or older pages. For example, with userPage 1, page 1 is ignored and page
		// 2 is appended.
		if (searchUserBean.getCurrPage() > userPage) {
			userItems.addAll(searchUserBean.getList());
		}
		if (searchUserBean.getTotalPage() > searchUserBean.getCurrPage() && userAdapter.getLoadMoreCount() == 0) {
			userAdapter.setFooterView(userLoadMoreFooter);
			userAdapter.setLoadMoreEnabled(true);
		} else if (searchUserBean.getTotalPage() == searchUserBean.getCurrPage()) {
			try {
				userAdapter.clearExtraViews();
			} catch (Exception e) {
			}
			userAdapter.setLoadMoreEnabled(false);
		}
		if (searchUserBean.getCurrPage() == 1 && searchUserBean.getList().size() <= 0 && userEmptyView == null) {
			userEmptyView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty, resultRecycler, false);
			Drawable drawable = getResources().getDrawable(R.mipmap.nothing);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			userEmptyView.setCompoundDrawables(null, drawable, null, null);
			userEmptyView.setCompoundDrawablePadding((int) (getResources().getDimension(R.dimen.dim_20)));
			userEmptyView.setPadding(0, ((int) getResources().getDimension(R.dimen.dim_70)), 0, 0);
			userEmptyView.setText("抱歉，没有找到您想要的～");
			userAdapter.setEmptyView(userEmptyView);
		}
		// Later requests ask for this page number plus one.
		userPage = searchUserBean.getCurrPage();
		userAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEvent(SearchTopicEvent event) {
		dismissLoading();
		hintList.setVisibility(View.GONE);
		topicHasMore = true;
		SearchTopicBean.SubSearchTopicBean searchTopicBean = event.getSearchTopicBean();
		if (searchTopicBean == null) {
			if (topicEmptyView == null) {
				topicEmptyView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty, resultRecycler, false);
				Drawable drawable = getResources().getDrawable(R.mipmap.nothing);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				topicEmptyView.setCompoundDrawables(null, drawable, null, null);
				topicEmptyView.setCompoundDrawablePadding((int) (getResources().getDimension(R.dimen.dim_20)));
				topicEmptyView.setPadding(0, ((int) getResources().getDimension(R.dimen.dim_70)), 0, 0);
				topicEmptyView.setText("抱歉，没有找到您想要的～");
				topicAdapter.setEmptyView(topicEmptyView);
			}
			topicAdapter.notifyDataSetChanged();
			return;
		}
		// Appended only when the page is newer than the last merged one.
		if (searchTopicBean.getCurrPage() > topicPage) {
			topicItems.addAll(searchTopicBean.getList());
		}
		if (searchTopicBean.getTotalPage() > searchTopicBean.getCurrPage() && topicAdapter.getLoadMoreCount() == 0) {
			topicAdapter.setFooterView(topicLoadMoreFooter);
			topicAdapter.setLoadMoreEnabled(true);
		} else if (searchTopicBean.getTotalPage() == searchTopicBean.getCurrPage()) {
			try {
				topicAdapter.clearExtraViews();
			} catch (Exception e) {
			}
			topicAdapter.setLoadMoreEnabled(false);
		}
		if (searchTopicBean.getCurrPage() == 1 && searchTopicBean.getList().size() <= 0 && topicEmptyView == null) {
			topicEmptyView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty, resultRecycler, false);
			Drawable drawable = getResources().getDrawable(R.mipmap.nothing);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			topicEmptyView.setCompoundDrawables(null, drawable, null, null);
			topicEmptyView.setCompoundDrawablePadding((int) (getResources().getDimension(R.dimen.dim_20)));
			topicEmptyView.setPadding(0, ((int) getResources().getDimension(R.dimen.dim_70)), 0, 0);
			topicEmptyView.setText("抱歉，没有找到您想要的～");
			topicAdapter.setEmptyView(topicEmptyView);
		}
		// Later requests ask for this page number plus one.
		topicPage = searchTopicBean.getCurrPage();
		topicAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEvent(AttentUserSearchEvent event) {
		dismissLoading();
		if (event.getCode() != 0 || event.getResult() != 1) return;
		// Positions outside the list are ignored, so a reply that arrives after the list was
		// cleared changes nothing.
		if (event.getPosition() >= 0) {
			if (userItems.size() > event.getPosition()) {
				// Type 0 becomes 1 and any other value becomes 0; only that row is redrawn.
				userItems.get(event.getPosition()).setType((userItems.get(event.getPosition()).getType() == 0 ? 1 : 0));
				if (userAdapter != null) {
					userAdapter.notifyItemChanged(event.getPosition());
				}
			}
		} else if (event.getPosition() < 0) {
			// Negative positions address the synthesis list: -1 is item 0, -2 is item 1, ...
			if (synthesisItems.size() > (-event.getPosition() - 1) && synthesisItems.get(-event.getPosition() - 1) instanceof SearchUserBean.SubSearchUserBean.UserBean) {
				((SearchUserBean.SubSearchUserBean.UserBean) synthesisItems.get(-event.getPosition() - 1)).setType((((SearchUserBean.SubSearchUserBean.UserBean) synthesisItems.get(-event.getPosition() - 1)).getType() != 0 ? 0 : 1));
				if (synthesisAdapter != null) {
					synthesisAdapter.notifyItemChanged(-event.getPosition() - 1);
				}
			}
		}
	}

	@Subscribe
	public void onEvent(SearchHotEvent event) {
		if (event.getQuery() != null && event.getQuery().equals(searchInput.getText().toString()) && event.getHints() != null && event.getHints().size() > 0) {
			hintAdapter.clear();
			for (int i = 0 ; i < event.getHints().size() ; i++) {
				SpannableString span = new SpannableString(event.getHints().get(i).getContent());
				int index = 0;
				String searchIn = event.getQuery();
				// Highlight every occurrence of the typed text
				while ((index = event.getHints().get(i).getContent().indexOf(searchIn, index)) != -1) {
					span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), index, index + searchIn.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					index = index + searchIn.length();
				}
				hintAdapter.add(span);
			}
			hintAdapter.notifyDataSetChanged();
			// The hint list is shown here and hidden again by a search or by any result event.
			hintList.setVisibility(View.VISIBLE);
		}
	}

	@Subscribe
	public void onEvent(SearchVideoCommentEvent event) {
		dismissLoading();
		((TextView) commentDialog.findViewById(R.id.dialoginput_num)).setText(event.getVideoCommentBean().getPage().getTotalCount() + "条评论");
		if (synthesisItems.get(selectedItemPosition) instanceof SearchVideoBean.SubSearchVideoBean.VideoBean) {
			((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(selectedItemPosition)).setCommentNum(event.getVideoCommentBean().getPage().getTotalCount());
		}
		synthesisAdapter.refreshItemStats(selectedItemPosition, false);
		// A page-1 response replaces the comment list instead of extending it.
		if (event.getVideoCommentBean().getPage().getCurrPage() == 1) {
			comments.clear();
		}
		// A page is only merged if it comes after the pages already held. For example, 20 comments
		// give 20 / 10 = 2, so page 3 is added and a repeated page 2 is ignored; with 21 or 19 after
		// a comment was sent or deleted, the page asked for next (size / 10 + 1) is still taken.
		if (event.getVideoCommentBean().getPage().getCurrPage() > commentAdapter.getDataCount() / 10) {
			// A full page of 10 means more may follow, so a fresh footer is attached and scroll
			// paging is re-armed. A short page removes any footer and leaves paging off.
			if (event.getVideoCommentBean().getPage().getList().size() >= 10) {
				commentHasMore = true;
				commentLoadMoreFooter = new LoadMoreView(this);
				commentLoadMoreFooter.setErrorClickListener(new LoadMoreView.OnErrorClickListener() {
					@Override
					public void onRetry() {
						commentLoadMoreFooter.showLoading();
						// The retry takes the video id from the first comment of this page and
						// asks for the page after those currently held.
						if (event.getVideoCommentBean().getPage().getList() != null && event.getVideoCommentBean().getPage().getList().size() > 0) {
							ApiRequests.getVideoComments(event.getVideoCommentBean().getPage().getList().get(0).getVideoId(), 0L, 10, comments.size() / 10 + 1, true);
						}
					}
				});
				commentAdapter.setFooterView(commentLoadMoreFooter);
			} else {
				if (commentAdapter.getLoadMoreCount() > 0) {
					commentAdapter.clearExtraViews();
				}
			}
			// Comments are appended after the footer decision, so their count is updated only when
			// the page is merged.
			comments.addAll(event.getVideoCommentBean().getPage().getList());
		}
		commentAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEvent(SearchLikeCommentEvent event) {
		dismissLoading();
		if (event.getCode() == 0 && event.getResult() == 1) {
			if (commentAdapter.getDataCount() > event.getPosition()) {
				commentAdapter.onCommentLiked(event.getPosition());
			}
		} else if (event.getCode() != 30000) {
			ToastUtils.showToast(this, "提交失败");
		}
	}

	@Subscribe
	public void onEvent(SearchCommentVideoEvent event) {
		dismissLoading();
		if (event.getCode() == 0 && event.getResult() == 1) {
			((EditText) commentDialog.findViewById(R.id.dialoginput_commention)).setText("");
			resetReplyHint();
			if (synthesisItems.get(selectedItemPosition) instanceof SearchVideoBean.SubSearchVideoBean.VideoBean) {
				((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(selectedItemPosition)).setCommentNum(((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(selectedItemPosition)).getCommentNum() + 1);
			}
			synthesisAdapter.refreshItemStats(selectedItemPosition, false);
			UserBean user = UserSession.getUser();
			// A reply is placed at the front of its parent's sub-list and the parent's reply count
			// goes up by one; only the parent row is redrawn.
			if (event.getCommentToCommentPosition() != -1 && comments.size() > event.getCommentToCommentPosition()) {
				// A null sub-list is created first so the insert below has a list to add to.
				if (comments.get(event.getCommentToCommentPosition()).getSonList() == null) {
					comments.get(event.getCommentToCommentPosition()).setSonList(new ArrayList<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean>());
				}
				VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean sub = new VideoCommentBean(event.getCode()). new PageVideoCommentBean(). new ListVideoCommentBean(comments.get(event.getCommentToCommentPosition()).getSonNum() + 1). new SubVideoCommentBean( event.getContent(), user.getNickName(), user.getUserId(), comments.get(event.getCommentToCommentPosition()).getNickName(), comments.get(event.getCommentToCommentPosition()).getUserId());
				comments.get(event.getCommentToCommentPosition()).getSonList().add(0, sub);
				comments.get(event.getCommentToCommentPosition()).setSonNum(comments.get(event.getCommentToCommentPosition()).getSonNum() + 1);
				commentAdapter.notifyItemChanged(event.getCommentToCommentPosition());
			} else {
				VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean comment = new VideoCommentBean(event.getCode()). new PageVideoCommentBean(). new ListVideoCommentBean( 
							event.getCommentId(), 
							event.getContent(), Calendar.getInstance().getTime().toString(), 
							0, 
							false, 
							user.getHeadUrl(), 
							user.getNickName(), 
							0, 
							new ArrayList<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean>(), 
							user.getUserId(), 
							((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(selectedItemPosition)).getVideoId(), 
							0);
				comments.add(0, comment);
				commentAdapter.notifyDataSetChanged();
				TextView num = ((TextView) commentDialog.findViewById(R.id.dialoginput_num));
				// The heading's number is parsed, raised by one and written back. For example, a
				// heading of 12 becomes 13.
				num.setText((Integer.valueOf(num.getText().toString().replace("条评论", "")) + 1) + "条评论");
				// Scrolls to the top so the new comment is visible.
				commentRecycler.smoothScrollToPosition(0);
			}
			ToastUtils.showToast(this, "评论成功");
		}
	}

	@Subscribe
	public void onEvent(SearchDeleteCommentEvent event) {
		dismissLoading();
		if (event.getCode() == 0 && event.getResult() == 1) {
			if (synthesisItems.get(selectedItemPosition) instanceof SearchVideoBean.SubSearchVideoBean.VideoBean) {
				((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(selectedItemPosition)).setCommentNum(((SearchVideoBean.SubSearchVideoBean.VideoBean) synthesisItems.get(selectedItemPosition)).getCommentNum() - 1);
			}
			synthesisAdapter.refreshItemStats(selectedItemPosition, false);
			TextView num = ((TextView) commentDialog.findViewById(R.id.dialoginput_num));
			// Subtracts one from the number parsed from the heading text, matching the format set
			// by the comment-page handler.
			num.setText((Integer.valueOf(num.getText().toString().replace("条评论", "")) - 1) + "条评论");
			// The adapter is told about the removal at the event's position, and then the entry is
			// taken out of the backing list.
			commentAdapter.notifyItemRemoved(event.getPosition());
			comments.remove(event.getPosition());
		} else if (event.getCode() != 30000) {
			// Code 30000 is skipped silently; other failures show the delete-failure toast.
			ToastUtils.showToast(this, "删除失败");
		}
	}

	@Subscribe
	public void onEvent(SearchVideoCommentSubEvent event) {
		dismissLoading();
		if (comments.size() > event.getPosition()) {
			if (comments.get(event.getPosition()).getSonList() == null) {
				comments.get(event.getPosition()).setSonList(new ArrayList<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean>());
			}
			// Clear then addAll replaces the replies instead of appending, so fetching the same
			// comment twice does not duplicate them.
			comments.get(event.getPosition()).getSonList().clear();
			comments.get(event.getPosition()).getSonList().addAll(event.getVideoCommentBean().getPage().getList());
			comments.get(event.getPosition()).setExpand(true);
			commentAdapter.notifyItemChanged(event.getPosition());
		}
	}

	@Subscribe
	public void onEvent(IgnoreVideoEvent event) {
		dismissLoading();
		if (event.getCode() == 0 && event.getResult() == 1) {
			new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar)
					.setTitle("不感兴趣")
					.setMessage("操作成功，我们将屏蔽或减少该类视频的推送。")
					.setNeutralButton("朕知道了", null).show();
		} else if (event.getCode() != 30000) {
			ToastUtils.showToast(this, "提交失败");
		}
	}

	/**
	 * Playback follows the mixed list's scroll position and is updated only once scrolling has
	 * stopped.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				// Only the mixed tab plays video, so the other tabs skip this.
				if (tabGroup.getCheckedRadioButtonId() == R.id.search_synthesis) {
					refreshVisibleSynthesis();
				}
			}
		}
	};

	/**
	 * Clears the reply target and restores the default hint, so the next comment sent is
	 * top-level.
	 */
	private void resetReplyHint() {
		replyPosition = -1;
		if (commentDialog != null) {
			((EditText) commentDialog.findViewById(R.id.dialoginput_commention)).setHint("写评论");
		}
	}

	/**
	 * The first visible row becomes the playing one; a position of -1 (no visible item) is
	 * skipped.
	 */
	private void refreshVisibleSynthesis() {
		int first = ((LinearLayoutManager) resultRecycler.getLayoutManager()).findFirstVisibleItemPosition();
		if (synthesisAdapter != null && first >= 0) {
			synthesisAdapter.switchPlayingPosition(first);
		}
	}

	/**
	 * Forwards activity results to the Umeng share SDK so share flows started from this screen
	 * receive their outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
