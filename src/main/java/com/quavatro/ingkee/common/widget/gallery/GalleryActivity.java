/*
 * Shows media items in a three-column grid, lets the user pick items, and returns the picks when
 * Complete is tapped. onCreate reads the limit and result mode from the intent, wires the adapter
 * and spacing decoration, then starts a load that runs GalleryImageLoader on an io thread. Items
 * reach the grid through onItemLoaded, which hops to the main thread before touching the adapter
 * and the shared GallerySelectionCache list. The selection goes back either as an activity result
 * with code 101 or as an EventBus SelectionResult carrying the caller's token. Results for request
 * code 200 either sync a selection edited elsewhere (100) or end the flow (101).
 */
package com.quavatro.ingkee.common.widget.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galleza.soulmatch.CollectionUtils;
import com.galleza.soulmatch.DrawableUtils;
import com.galleza.soulmatch.GalleryImageLoader;
import com.galleza.soulmatch.GallerySelectionCache;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.ImageUtil;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ViewScopesKt;
import com.galleza.soulmatch.base.BaseActivity;
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GalleryActivity extends BaseActivity implements View.OnClickListener,
		GalleryAdapter.OnItemClickListener, GalleryImageLoader.ItemLoadListener {

    private RecyclerView recyclerView;

    private GalleryAdapter adapter;

    /**
     * Upper bound on picks, read from "select_image_num" and passed to the adapter; 0 when the
     * extra is absent.
     */
    private int maxSelectCount = 0;

    private TextView cancelButton;

    private TextView completeButton;

    private SafeGridLayoutManager layoutManager;

    /**
     * Backing list of the grid. It is handed to the adapter in onCreate, then refilled in place or
     * reassigned in onActivityResult.
     */
    private List<GalleryMediaItem> mediaItems = new ArrayList<GalleryMediaItem>();

    private GalleryImageLoader selectionSource;

    /**
     * Load and dispatch subscriptions are collected here so finish and onDestroy can unsubscribe
     * them at once; clear() leaves the composite usable.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private boolean showVideo = true;

    // 0:默认用activity接收结果，1：用eventBus接收结果
    private boolean useEventResult = false;

    // 接收结果token
    private int token = 0;

    private int placeholderCount = 0;

    @Override
    public int primaryColor() {
        return Color.parseColor("#FF131325");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to a limit of 0, videos shown, result by activity result,
            // and token 0.
            maxSelectCount = intent.getIntExtra("select_image_num", 0);
            showVideo = intent.getBooleanExtra("extra.show.video", true);
            useEventResult = intent.getBooleanExtra("extra.use.event",false);
            token = intent.getIntExtra("extra.token",0);
        }

        // Three columns; GridSpacingDecoration's pos % 3 arithmetic assumes this count, so the two
        // must change together.
        layoutManager = new SafeGridLayoutManager(this, 3);
		layoutManager.setSmoothScrollbarEnabled(true);
		recyclerView.setLayoutManager(layoutManager);

        recyclerView.getItemAnimator().setChangeDuration(0L);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new GalleryAdapter(this);
        adapter.setMaxSelectCount(maxSelectCount);
        adapter.setItems(mediaItems);
        recyclerView.setItemAnimator(null);

		recyclerView.addItemDecoration(new GridSpacingDecoration(adapter, this));

        recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);

        selectionSource = new GalleryImageLoader();
		selectionSource.setListener(this);
		
        // Enter transition; finish plays the matching exit through initWindowExitAnim.
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
		
		startLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        completeButton = (TextView) findViewById(R.id.tv_complete);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        ViewScopesKt.enableAccessibilityClick(cancelButton);

        cancelButton.setOnClickListener(this);
        ViewScopesKt.enableAccessibilityClick(completeButton);
        completeButton.setOnClickListener(this);
    }

    @Override
    public void initWindowExitAnim() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    public void onClick(View v) {
        // Taps flagged by ImageUtil.isDoubleClick are ignored, so a quick second tap cannot post
        // or set the result twice.
        if (ImageUtil.isDoubleClick(v)) {
            return;
        }

        int id = v.getId();

        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_complete) {
            // Event mode posts the adapter's picks with the token. Otherwise the picks travel in a
            // GalleryResultParam under "select_data" with code 101, the same code that
            // onActivityResult forwards.
            if(useEventResult){
                EventBus.getDefault().post(new SelectionResult(adapter.getMediaItems(),token));
            }else {
                Intent result = new Intent();
                GalleryResultParam param = new GalleryResultParam();
                param.selectedItems = adapter.getMediaItems();
                result.putExtra("select_data", param);
                setResult(101, result);
            }
            finish();
        }
    }

    /**
     * 启动数据加载
     */
    private void startLoading() {
        // Subscribing starts the io-thread load; the grid is filled through onItemLoaded, not from
        // this observable's emission.
        subscriptions.add(loadSelectedItems().subscribe());

        // loadPendingItems completes at once with no items, so this adds nothing to the grid.
        if (showVideo) {
            subscriptions.add(loadPendingItems().subscribe());
        }
    }

    @Override
	public void onItemLoaded(final GalleryMediaItem item) {
		// A position of -1 means append at the end.
		addMediaItem(item, -1);
	}

    private void addMediaItem(final GalleryMediaItem item, final int position) {
        if (item == null) {
			return;
		}
		
		// Re-emits on the main thread, so the adapter and the cached list change on the UI thread
		// whatever thread the loader calls back on.
		Subscription disposable = Observable.just(item).observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Action1<GalleryMediaItem>() {
					@Override
                    public void call(GalleryMediaItem item) {
						insertMediaItem(position, item);
					}
				}).subscribe(new DefaultSubscriber<GalleryMediaItem>("GalleryActivity-->addData"));

        subscriptions.add(disposable);
    }

    private void insertMediaItem(int position, GalleryMediaItem newItem) {
        // With -1 the item is appended to the adapter, and also to the cached selection list, but
        // only if that list already holds items.
        if (position == -1) {
			adapter.addItem(newItem);

            if (!CollectionUtils.isNullOrEmpty(GallerySelectionCache.getInstance().resetSelection(false))) {
                GallerySelectionCache.getInstance().resetSelection(false).add(newItem);
			}
		} else {
			adapter.insertItem(newItem, position);

            List<GalleryMediaItem> values = GallerySelectionCache.getInstance().resetSelection(false);
            // The cached list gets the item at the same index only when it is longer than
            // position: with 5 cached items, position 3 inserts at index 3, while position 5 skips
            // the cache.
            if (!CollectionUtils.isNullOrEmpty(values) && values.size() > position) {
                values.add(position, newItem);
			}
		}
	}

	private Observable<List<GalleryMediaItem>> loadPendingItems() {
		return Observable.empty();
	}

    private Observable<List<GalleryMediaItem>> loadSelectedItems() {
        // The loader runs through fetchItems after observeOn(io), so loadImages() runs off the
        // main thread here.
        return Observable.just(selectionSource).observeOn(Schedulers.io())
				.flatMap(new Func1<GalleryImageLoader, Observable<List<GalleryMediaItem>>>() {
					@Override
                    public Observable<List<GalleryMediaItem>> call(GalleryImageLoader loader) {
                        return fetchItems(loader);
					}
				});
    }

    /**
     * Observable.just evaluates its argument eagerly, so loadImages() runs on the calling thread
     * when this method is called, not on subscription.
     */
    public static Observable<List<GalleryMediaItem>> fetchItems(GalleryImageLoader mediaSource) {
            return Observable.just(mediaSource.loadImages());
		
    }

    @Override
	public void finish() {
		
		// Releases run on the main thread, and clearing the subscriptions stops any queued
		// main-thread insert from reaching the released adapter.
		if (selectionSource != null) {
			selectionSource.cancel();
		}

        GallerySelectionCache.getInstance().release();
        // 释放缓存
		if (adapter != null) {
			adapter.release();
		}
		if (subscriptions != null) {
			subscriptions.clear();
		}

        // 设置回动画
		super.finish();
        // overridePendingTransition must follow finish() to replace the default exit animation.
        initWindowExitAnim();
    }

    @Override
    public void onItemClick(int position, GalleryMediaItem item) {
        // Ignores clicks before the adapter exists or for a null item.
        if (item == null || adapter == null) {
            return;
        }
        GalleryResultParam param = new GalleryResultParam();
        param.path = "from_choice";
        param.position = position;
        param.count = maxSelectCount;
        GallerySelectionCache.getInstance().updateSelectedItems(adapter.getItems());
        param.selectedItems = adapter.getMediaItems();
    }

    @Override
    public void onSelectionChanged(int count) {
        // With zero or fewer picks, Complete is disabled and shows its plain label; otherwise the
        // label is formatted with the count, for example 3.
        if (count <= 0) {
            completeButton.setText(GlobalContext.getString3(R.string.inke_complete));
            completeButton.setEnabled(false);
        } else {
            completeButton.setText(GlobalContext.getString2(R.string.issue_choice_complete, count));
            completeButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            // 100 brings back a selection edited on the next screen while this grid stays open.
            // Null data, param or list leaves the grid unchanged.
            if (resultCode == 100) {
                // 滑动分页的是：预览回退到上一个页面，缩略图页面需要选择图片，则回100
                if (data == null) {
                    return;
                }
                GalleryResultParam param = data.getParcelableExtra("select_data");
                if (param == null) {
                    return;
                }

                final List<GalleryMediaItem> selectedItems = param.selectedItems;
                if (selectedItems == null) {
                    return;
                }
                // 直接使用缓存数据
                List<GalleryMediaItem> tempSelectedItems = GallerySelectionCache.getInstance().resetSelection(false);
                // A non-empty cached list is taken as the full item list: it replaces mediaItems,
                // the returned picks become the adapter selection, and the whole grid is redrawn.
                if (!CollectionUtils.isNullOrEmpty(tempSelectedItems)) {
                    mediaItems.clear();
                    mediaItems.addAll(tempSelectedItems);
                    adapter.setMediaItems(selectedItems);
                    adapter.setItems(mediaItems);
                    onSelectionChanged(selectedItems.size());
                    adapter.notifyDataSetChanged();
                    return;
                } else {
                    // 如果缓存数据不存在则分析数据
                    Subscription disposable = Observable.just(mediaItems).observeOn(Schedulers.computation())
							.map(new Func1<List<GalleryMediaItem>, List<GalleryMediaItem>>() {
								@Override
                                public List<GalleryMediaItem> call(List<GalleryMediaItem> galleryMediaItems) {

                                    // For an empty list it returns null, and the doOnNext step
                                    // then returns without touching the adapter.
                                    if (CollectionUtils.isNullOrEmpty(galleryMediaItems)) {
										return null;
									}

                                    for (GalleryMediaItem media : galleryMediaItems) {
										if (media == null) {
											continue;
										}
										media.isSelected = selectedItems.contains(media);
									}
									
									return galleryMediaItems;
								}
							}).observeOn(AndroidSchedulers.mainThread())
							.doOnNext(new Action1<List<GalleryMediaItem>>() {
								@Override
                                public void call(List<GalleryMediaItem> list) {

                                    if (CollectionUtils.isNullOrEmpty(list)) {
										return;
									}

                                    adapter.setMediaItems(selectedItems);
                                    onSelectionChanged(selectedItems.size());

                                    // map returns the same list it received, so mediaItems keeps
                                    // the list object that the adapter was given.
                                    mediaItems = list;

                                    adapter.notifyDataSetChanged();
                                }

                            })
                            .subscribe(new DefaultSubscriber<List<GalleryMediaItem>>(
                                    "GalleryActivity-->onActivityResult"));

                    subscriptions.add(disposable);
                }
            } else if (resultCode == 101) {
                // 滑动分页的是：点击完成，回写触发结果
                if(useEventResult){
                    // Event mode unwraps the picks and posts them with the token; otherwise data
                    // is passed up unchanged with code 101.
                    GalleryResultParam param = data.getParcelableExtra("select_data");
                    if (param == null) {
                        return;
                    }
                    List<GalleryMediaItem> selectedItems = param.selectedItems;
                    if (selectedItems == null) {
                        return;
                    }

                    EventBus.getDefault().post(new SelectionResult(selectedItems,token));
                }else {
                    setResult(101, data);
                }
                // Either way this screen closes, so completing on the next screen also ends the
                // flow here.
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Covers destruction that happens without finish, such as a configuration change.
        if (adapter != null) {
            adapter.release();
        }
        if (subscriptions != null) {
            subscriptions.clear();
        }
        super.onDestroy();
    }
    /**
     * Event payload holding the picked items and the "extra.token" value, unchanged.
     */
    public static class SelectionResult {
        public List<GalleryMediaItem> items;
        public int token;

        public SelectionResult(List<GalleryMediaItem> items,int token) {
            this.items = items;
            this.token = token;
        }
    }
	
	/**
	 * 给网格里面的每个view添加间隔
	 */

    protected static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Half a dp in pixels; each cell gets 2 × spacing of horizontal offset in total.
         */
        private int spacing = 0;
		
		private GalleryAdapter adapter = null;
		
		GridSpacingDecoration(GalleryAdapter adapter, Context context) {
            spacing = DrawableUtils.dpToPx(context, 0.5f);
			this.adapter = adapter;
		}
		
		@Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
			if (null == adapter) {
				return;
			}
			
			int itemCount = adapter.getItemCount();
			// getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, and the
			// next check skips it.
			int pos = parent.getChildAdapterPosition(view);
			
			/* set the right,left,top,bottom margins of the view. */
            if (pos < 0 || pos >= itemCount) {
				return;
			}
			
			// The column is pos % 3. The outer columns put all 2 × spacing on their inner side and
			// the middle column splits it, so every column loses the same width and both gaps come
			// to 3 × spacing.
			switch (pos % 3) {
				case 0:
					outRect.left = 0;
					outRect.right = spacing * 2;
					break;
				case 1:
					outRect.left = spacing;
					outRect.right = spacing;
					break;
				case 2:
					outRect.left = spacing * 2;
					outRect.right = 0;
					break;
				default:
					break;
			}
			
			// The first row (positions 0–2) gets no top gap; every later row gets 2 × spacing
			// above it.
			if (pos < 3) {
				outRect.top = 0;
			} else {
				outRect.top = spacing * 2;
			}

            // 计算最后一行的个数
            int rowCount = itemCount % 3 == 0 ? 3 : itemCount % 3;
            if (pos >= itemCount - rowCount) {
				outRect.bottom = spacing * 2;
			} else {
				outRect.bottom = 0;
			}
		}
	}
}
