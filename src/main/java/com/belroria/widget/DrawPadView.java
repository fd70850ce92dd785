/*
 * Shows a live session's drawing pad. A white board or a downloaded document page sits at the
 * bottom, and text and pen layers on top replay stored drawing messages and apply new ones. Event
 * bus handlers read and update the session's current pad info, redraw the layers' content and post
 * codes to the handler, which changes sizes, visibility, scroll offset and images. Document pages
 * load through BlackBoardLoader, whose callbacks ignore results for a page that is no longer
 * current. startEventListener must run first so the text and pen layers exist; until then, and
 * after stopEventListener, the handler drops every message.
 */
package com.belroria.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.belroria.source.common.util.ImageUtil;
import com.belroria.source.common.util.LogUtil;
import com.belroria.source.common.util.NumberUtil;
import com.belroria.source.entity.SessionData.DrawMsgInfo;
import com.belroria.source.entity.SessionData.DrawPadInfo;
import com.belroria.source.entity.SessionData.DrawPageInfo;
import com.belroria.source.entity.SessionData.EplayerSessionInfo;
import com.belroria.source.entity.SessionEmun.DrawMsgInfoType;
import com.belroria.source.entity.SessionEmun.DrawPadColorType;
import com.belroria.source.entity.SessionEmun.DrawPadType;
import com.belroria.source.system.BlackBoardLoader;
import com.belroria.source.system.DocumentItem;
import com.belroria.ws.event.LiveRoomEvent.DrawMsgInfoEvent;
import com.belroria.ws.event.LiveRoomEvent.DrawPadInfoChangeEvent;
import com.belroria.ws.event.LiveRoomEvent.DrawPadInfoInitEvent;
import com.belroria.ws.event.LiveRoomEvent.DrawPadInfoSwitchEvent;
import com.belroria.ws.net.Sender;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DrawPadView extends RelativeLayout
{
	private final static String TAG = Sender.class.getSimpleName();
	/**
	 * These codes are the what values switched on in handleMessage; 106 swaps the white board
	 * bitmap and then falls through into the 105 handling with the same msg.obj.
	 */
	public static final int MESSAGE_RELEASE_PAD_DRAW_VIEW = 100;
	public static final int MESSAGE_INIT_PAD_DRAW_VIEW = 101;
	public static final int MESSAGE_SCROLL_PAD_DRAW_VIEW = 102;
	public static final int MESSAGE_REFRESH_PAD_DRAW_VIEW = 103;
	public static final int MESSAGE_REFRESH_PEN_DRAW_VIEW = 104;
	public static final int MESSAGE_SWITCH_PAD_DRAW_VIEW = 105;
	public static final int MESSAGE_SWITCH_WHITE_BOARD_VIEW = 106;
	/** 显示下载的图片到界面中 **/
	public static final int MESSAGE_LOADED_DOCUMENT = 107;
	/** 显示默认图片 **/
	public static final int MESSAGE_LOADED_DEFAULTEBITMAP = 108;
	/** 文档加载失败 **/
	public static final int MESSAGE_BLACKBOARDLOADER_LOADED_FAILED = 109;

	/**
	 * Callbacks to the host: taps on the pad, a finished page load (called even when the page is
	 * no longer current), a failed or undecodable page, and onResertCurrentppt before pad events
	 * while DEVICE_TYPE is 1.
	 */
	public interface WhiteBoardListener
	{
		void onClick(View view);

		/**
		 * 下载缓存成功
		 */
		void onDownLoadAllPPT(DrawPadInfo dataInfo);

		/**
		 * 加载不成功时
		 */
		void onLoadingFailed();

		/**
		 * 重新得到当前显示的PPT
		 */
		void onResertCurrentppt();
	}

	/**
	 * The handler calls this without a null check on init and on white board switches, so a source
	 * must be set before those messages run.
	 */
	public interface WhiteBoardSwithListener
	{
		Bitmap whiteBoardBitmap(DrawPadColorType type);
	}

	/**设置白板图片来源**/
	public void setWhiteBoardSwithListener(WhiteBoardSwithListener whiteBoardSwithListener) {
		this.whiteBoardSwithListener = whiteBoardSwithListener;
	}

	/**获取白板图片来源**/
	public WhiteBoardSwithListener getWhiteBoardSwithListener() {
		return whiteBoardSwithListener;
	}

	public DrawPadView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initScrollView();
	}

	public DrawPadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScrollView();
	}

	public DrawPadView(Context context)
	{
		super(context);
		initScrollView();
	}


	/**
	 * May stay null; every use checks it first.
	 */
	private WhiteBoardListener whiteBoardListener;
	private ScrollView scrollView;
	private RelativeLayout drawLayout;// 画笔和白板以及图片，
	private DrawTextView drawTextView;// 画文字
	private DrawPenView drawPenView;// 画笔
	private DrawImageView drawImageView;// 文档图片
	private DrawImageView whilteBoardView;// 白板
	/**
	 * Added to the root after the scroll view, so when visible it covers the whole pad; it starts
	 * hidden, and only changeShowImageViewBg shows it.
	 */
	private DrawImageView showImageView;
	BlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(1000);
	ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 6, 1L, TimeUnit.DAYS, queue);
	private float scale;

	public void setWhiteBoardListener(WhiteBoardListener whiteBoardListener)
	{
		this.whiteBoardListener = whiteBoardListener;
	}

	private WhiteBoardSwithListener whiteBoardSwithListener;



	/**
	 * Builds the fixed tree: the root holds the scroll view and then the overlay, and drawLayout
	 * inside the scroll view holds the white board and then the document image. The text and pen
	 * layers are not made here; the init message adds them after these two, which is why it keeps
	 * the first two children.
	 */
	private void initScrollView()
	{
		// initloaded is static, so building any new view also resets it for every other view.
		initloaded=false;
		eventListenerIsValid = false;
		scrollView = new ScrollView(getContext());

		scrollView.setFocusable(false);
		scrollView.setFocusableInTouchMode(false);
		// Consumes touches that reach the scroll view itself, so dragging doesn't scroll it; the
		// shown offset comes only from drawLayout.scrollTo.
		scrollView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		RelativeLayout.LayoutParams scrollViewLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollView.setLayoutParams(scrollViewLayoutParams);
		addView(scrollView);

		showImageView = new DrawImageView(getContext());
		LayoutParams showImageViewLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		showImageView.setLayoutParams(showImageViewLayoutParams);
		addView(showImageView);
		resertShowImageViewBg();


		drawLayout = new RelativeLayout(getContext());
		drawLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// White shows wherever neither image covers the layout.
		drawLayout.setBackgroundResource(android.R.color.white);
		scrollView.addView(drawLayout);
		whilteBoardView = new DrawImageView(getContext());
		LayoutParams whilteBoardViewLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		whilteBoardView.setLayoutParams(whilteBoardViewLayoutParams);
		whilteBoardView.setScaleType(ImageView.ScaleType.FIT_XY);
		drawLayout.addView(whilteBoardView);


		drawImageView = new DrawImageView(getContext());
		LayoutParams drawImageViewLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		drawImageView.setLayoutParams(drawImageViewLayoutParams);
		drawLayout.addView(drawImageView);
 	
		// Taps on the pad area are passed to the host listener, if one is set.
		drawLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				LogUtil.d("drawLayout", "setOnClickListener(View view, MotionEvent motionEvent)");
				if (null != whiteBoardListener)
				{
					whiteBoardListener.onClick(view);
				}
			}
		});
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view; background event handlers post here so view changes happen on that thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			// Drops messages that arrive before the text and pen layers exist or after
			// stopEventListener has set them to null.
			if (drawTextView == null || drawPenView == null)
			{
				return;
			}

			switch (msg.what)
			{
			case MESSAGE_INIT_PAD_DRAW_VIEW:
			{
				LogUtil.d(TAG, "初始化界面");
				DrawPadInfo drawPadInfo = (DrawPadInfo) msg.obj;

				// Only a word page in document mode gets a height other than the view's, from the
				// current scale. Example: width 1000 and scale 1.4148681163787842 give 1414; with
				// view height 800 and pageOffset 0.5, scrollY = (1414 - 800) * 0.5 = 307.
				int drawImageViewHeight = getHeight();
				int scrollY = 0;
				if (drawPadInfo.resType.equals("word") && drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
				{// scrollY
					double scale = drawImagescale;
					double nowheight = getWidth() * scale;
					drawImageViewHeight = (int) nowheight;
					if (drawPadInfo.isWordScroll)
					{
						scrollY = (int) ((drawImageViewHeight - getHeight()) * drawPadInfo.pageOffset);
					}
				}
 
                // The white board and overlay are always one screen tall, while the image, text
                // and pen layers share drawImageViewHeight so strokes stay aligned with the page.
                RelativeLayout.LayoutParams whilteBoardParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                whilteBoardView.setLayoutParams(whilteBoardParams);

                RelativeLayout.LayoutParams showImageViewParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                showImageView.setLayoutParams(showImageViewParams);


				// 设置两个drawView的高度一致
                RelativeLayout.LayoutParams drawImageParams = new RelativeLayout.LayoutParams(getWidth(), drawImageViewHeight);
                drawImageView.setLayoutParams(drawImageParams);
                RelativeLayout.LayoutParams drawTextParams = new RelativeLayout.LayoutParams(getWidth(), drawImageViewHeight);
                drawTextView.setLayoutParams(drawTextParams);
                // The pen layer's type is switched before it is laid out, to match the pad being
                // shown.
                drawPenView.switchType(drawPadInfo.padType);
                RelativeLayout.LayoutParams drawPenParams = new RelativeLayout.LayoutParams(getWidth(), drawImageViewHeight);
                drawPenView.setLayoutParams(drawPenParams);


                whilteBoardView.setImageBitmap(getWhiteBoardSwithListener().whiteBoardBitmap(drawPadInfo.blankColor));

				// Each visibility swap runs only from the opposite state, so repeated inits leave
				// exactly one of the two images shown.
				if (drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
				{
					if (whilteBoardView.getVisibility() == View.VISIBLE)
					{
						whilteBoardView.setVisibility(View.INVISIBLE);
						drawImageView.setVisibility(View.VISIBLE);
					}
					// Every callback compares the loaded pptId and page with the session's current
					// pad info, so a late result for a page that has been left is not shown;
					// results reach the view through the handler.
					BlackBoardLoader.load(drawPadInfo, new BlackBoardLoader.CallBack()
					{

						@Override
						public void onComplete(String pictureLocalUrl, int pptId, int page)
						{
							DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
							if (_drawPadInfo.pptId == pptId && _drawPadInfo.page == page)
							{
								if (_drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
								{
									Message msg = handler.obtainMessage();
									msg.what = MESSAGE_LOADED_DOCUMENT;
									msg.obj = pictureLocalUrl;
									handler.sendMessage(msg);


								}

							}
							// The host hears about every finished load, whether or not it matched
							// the current page.
							if (whiteBoardListener != null)
							{
								whiteBoardListener.onDownLoadAllPPT(_drawPadInfo);
							}
						}


						@Override
						public void onLoadingFailed(int pptId, int page)
						{
							DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
							if (_drawPadInfo.pptId == pptId && _drawPadInfo.page == page)
							{
								if (_drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
								{
									handler.sendEmptyMessage(MESSAGE_BLACKBOARDLOADER_LOADED_FAILED);
								}

							}
						}

						@Override
						public void onAssetIsNull(int pptId, int page)
						{
							DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
							if (_drawPadInfo.pptId == pptId && _drawPadInfo.page == page)
							{
								if (_drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
								{
									// A page without an asset shows the default bitmap instead.
									handler.sendEmptyMessage(MESSAGE_LOADED_DEFAULTEBITMAP);
								}

							}
						}

						@Override
						public void onCompleteList(List<DocumentItem> documentItemList, int pptId)
						{}

					});
				
				}
				else 
				{
					if (drawImageView.getVisibility() == View.VISIBLE)
					{
						drawImageView.setVisibility(View.INVISIBLE);
						whilteBoardView.setVisibility(View.VISIBLE);
					}
				}


				// The text and pen layers are added after the white board and document image, so
				// they draw on top. This runs only on init; initloaded keeps them from being added
				// twice, and layers left from before a releaseALL are removed first.
				drawLayout.removeViews(2, drawLayout.getChildCount() - 2);
				drawLayout.addView(drawTextView);
				drawLayout.addView(drawPenView);
				if (drawLayout.getScrollY() != scrollY)
					drawLayout.scrollTo(0, scrollY);

				//刷新
				drawTextView.invalidate();
				drawPenView.invalidate();
			}
				break;
			case MESSAGE_SCROLL_PAD_DRAW_VIEW:
			{
				// Recomputes the scroll position from the current scale without checking resType;
				// the change handler posts this only for word pages with isWordScroll set.
				DrawPadInfo drawPadInfo = (DrawPadInfo) msg.obj;
				double scale = drawImagescale;
				double nowheight = getWidth() * scale;
				double y = (nowheight - getHeight()) * drawPadInfo.pageOffset;
				LogUtil.d(TAG, "  drawAllView scrollTo y:" + y);
				if (drawLayout.getScrollY() != y)
				{
					drawLayout.scrollTo(0, (int) y);
				}
			}
				break;
			case MESSAGE_REFRESH_PAD_DRAW_VIEW:
			{
				LogUtil.d(TAG, "刷新界面");
				// arg1 is 1 only when the change handler reports a new page; sendEmptyMessage
				// posts leave it 0, so they only invalidate and update the scroll.
				int needRefresh = msg.arg1;
				drawTextView.invalidate();
				drawPenView.invalidate();

				DrawPadInfo drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
				if(needRefresh == 1){
					// 重新下载
					BlackBoardLoader.load(drawPadInfo, new BlackBoardLoader.CallBack()
					{

						@Override
						public void onComplete(String pictureLocalUrl, int pptId, int page)
						{
							DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
							if (_drawPadInfo.pptId == pptId && _drawPadInfo.page == page)
							{
								if (_drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
								{
									Message msg = handler.obtainMessage();
									msg.what = MESSAGE_LOADED_DOCUMENT;
									msg.obj = pictureLocalUrl;
									handler.sendMessage(msg);
								}

							}
							if (whiteBoardListener != null)
							{
								whiteBoardListener.onDownLoadAllPPT(_drawPadInfo);
							}
						}


						@Override
						public void onLoadingFailed(int pptId, int page)
						{
							DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
							if (_drawPadInfo.pptId == pptId && _drawPadInfo.page == page)
							{
								if (_drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
								{
									handler.sendEmptyMessage(MESSAGE_BLACKBOARDLOADER_LOADED_FAILED);
								}

							}
						}

						@Override
						public void onAssetIsNull(int pptId, int page)
						{
							DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
							if (_drawPadInfo.pptId == pptId && _drawPadInfo.page == page)
							{
								if (_drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
								{
									handler.sendEmptyMessage(MESSAGE_LOADED_DEFAULTEBITMAP);
								}

							}
						}

						@Override
						public void onCompleteList(List<DocumentItem> documentItemList, int pptId)
						{}

					});
				}

				// The page may have moved within the same word document, so the scroll position is
				// brought in line with pageOffset.
				if (drawPadInfo.resType.equals("word") && drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
				{
					// 更新滚动位置
					double scale = drawImagescale;
					double nowheight = getWidth() * scale;
					int scrollY = 0;
					if (drawPadInfo.isWordScroll)
					{
						scrollY = (int) (((int) nowheight - getHeight()) * drawPadInfo.pageOffset);
					}

					if (drawLayout.getScrollY() != scrollY)
					{
						drawLayout.scrollTo(0, scrollY);
					}

				}
			}
				break;
			case MESSAGE_REFRESH_PEN_DRAW_VIEW:
			{
				LogUtil.d(TAG, "刷新画笔");
				drawTextView.invalidate();
				drawPenView.invalidate();
			}
				break;
			case MESSAGE_SWITCH_WHITE_BOARD_VIEW:
			{
				// The bitmap is swapped only if the session still has the same pad type, so a
				// stale switch doesn't set the wrong board.
				DrawPadInfo drawPadInfo = (DrawPadInfo) msg.obj;
				DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
				if (_drawPadInfo.padType == drawPadInfo.padType)
				{
					whilteBoardView.setImageBitmap(getWhiteBoardSwithListener().whiteBoardBitmap(drawPadInfo.blankColor));
				}

			}
			// 继续执行切换画板界面
			case MESSAGE_SWITCH_PAD_DRAW_VIEW:
			{
				// Reached directly for a new document, or by fall-through from 106 after a pad
				// type change.
				LogUtil.d(TAG, "切换画板界面");
				DrawPadInfo drawPadInfo = (DrawPadInfo) msg.obj;

				int drawImageViewHeight = getHeight();
				int scrollY = 0;
				if (drawPadInfo.resType.equals("word") && drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
				{// scrollY
					double scale = drawImagescale;
					double nowheight = getWidth() * scale;
					drawImageViewHeight = (int) nowheight;
					if (drawPadInfo.isWordScroll)
					{
						scrollY = (int) ((drawImageViewHeight - getHeight()) * drawPadInfo.pageOffset);
					}

				}

				// 设置两个drawView的高度一致
                RelativeLayout.LayoutParams drawImageParams = new RelativeLayout.LayoutParams(getWidth(), drawImageViewHeight);
                drawImageView.setLayoutParams(drawImageParams);
                RelativeLayout.LayoutParams drawTextParams = new RelativeLayout.LayoutParams(getWidth(), drawImageViewHeight);
                drawTextView.setLayoutParams(drawTextParams);
                RelativeLayout.LayoutParams drawPenParams = new RelativeLayout.LayoutParams(getWidth(), drawImageViewHeight);
                drawPenView.setLayoutParams(drawPenParams);

			
				if (drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
				{
					if (whilteBoardView.getVisibility() == View.VISIBLE)
					{
						whilteBoardView.setVisibility(View.INVISIBLE);
						drawImageView.setVisibility(View.VISIBLE);
					}
					// Clears the previous page so it isn't shown while the new one loads.
					drawImageView.setImageBitmap(null);
					BlackBoardLoader.load(drawPadInfo, new BlackBoardLoader.CallBack()
					{

						@Override
						public void onComplete(String pictureLocalUrl, int pptId, int page)
						{
							DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
							if (_drawPadInfo.pptId == pptId && _drawPadInfo.page == page)
							{
								if (_drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
								{
									Message msg = handler.obtainMessage();
									msg.what = MESSAGE_LOADED_DOCUMENT;
									msg.obj = pictureLocalUrl;
									handler.sendMessage(msg);
								}
							}
							if (whiteBoardListener != null)
							{
								whiteBoardListener.onDownLoadAllPPT(_drawPadInfo);
							}
						}

						@Override
						public void onLoadingFailed(int pptId, int page)
						{
							DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
							if (_drawPadInfo.pptId == pptId && _drawPadInfo.page == page)
							{
								if (_drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
								{
									handler.sendEmptyMessage(MESSAGE_BLACKBOARDLOADER_LOADED_FAILED);
								}


							}
						}

						@Override
						public void onAssetIsNull(int pptId, int page)
						{
							DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
							if (_drawPadInfo.pptId == pptId && _drawPadInfo.page == page)
							{
								if (_drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
								{
									handler.sendEmptyMessage(MESSAGE_LOADED_DEFAULTEBITMAP);
								}

							}
						}

						@Override
						public void onCompleteList(List<DocumentItem> documentItemList, int pptId)
						{}

					});
			
				}
				else 
				{
					if (drawImageView.getVisibility() == View.VISIBLE)
					{
						drawImageView.setVisibility(View.INVISIBLE);
						whilteBoardView.setVisibility(View.VISIBLE);
					}
				}

				//刷新
				drawTextView.invalidate();
				drawPenView.invalidate();


				// Scrolled after the visibility and layout changes, with the offset worked out at
				// the top of this case.
				if (drawLayout.getScrollY() != scrollY)
					drawLayout.scrollTo(0, scrollY);
			}
				break;
			case MESSAGE_LOADED_DOCUMENT:
			{
				LogUtil.d(TAG, "刷新文档");
				String pictureLocalUrl = (String) msg.obj;
				try{
					DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
					if (_drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
					{
						// The page is decoded at the pen layer's source width; a null bitmap is
						// reported as a load failure below.
						Bitmap bitmap = ImageUtil.extractThumbnail(pictureLocalUrl, (int) DrawPenView.getSourceWidth());
						if(bitmap != null){
							int[] imageInfo = ImageUtil.getImageInfo(pictureLocalUrl);
							// The real image size resizes the layers first; the bitmap is set only
							// if that size was valid.
							boolean remove = initDrawPadInfoByDownloadWord(imageInfo[0],imageInfo[1]);
							if(remove){
								drawImageView.setImageBitmap(bitmap);
							}
						}else{
							// A page that doesn't decode is reported like a failed download.
							handler.sendEmptyMessage(MESSAGE_BLACKBOARDLOADER_LOADED_FAILED);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
				break;
			case MESSAGE_LOADED_DEFAULTEBITMAP:
				LogUtil.d(TAG, "刷新文档");
				try{
					// The default bitmap may be null, for example after releaseALL, and then
					// nothing is shown.
					if (null != defaulteBitmap )
					{
						drawImageView.setImageBitmap(defaulteBitmap);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case MESSAGE_BLACKBOARDLOADER_LOADED_FAILED:
			{

				if (null != whiteBoardListener) {
					whiteBoardListener.onLoadingFailed();
				}
			}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * This resets both flags so the next startEventListener builds the layers again. It also
	 * recycles the default bitmap and drops it from the field and the document image, since it
	 * must not be drawn any more; set a new one before the next start.
	 */
	public void releaseALL()
	{
		initloaded=false;
		eventListenerIsValid = false;
		if(defaulteBitmap!=null && !defaulteBitmap.isRecycled()){
			defaulteBitmap.recycle();
		}
		defaulteBitmap = null;
		if (drawImageView != null)
		{
			drawImageView.setImageBitmap(null);
		}
	}
	
	/**
	 * Unregisters from events, clears and releases the text and pen layers, and removes all four
	 * drawLayout children. The handler then drops messages until startEventListener and the init
	 * path build the layers again.
	 */
	public void stopEventListener()
	{
		eventListenerIsValid = false;
		try
		{
			// Unregistering first stops further background events from drawing into layers that
			// are being released.
			EventBus.getDefault().unregister(this);
			if (drawTextView != null)
			{
				drawTextView.clearAll();
				drawTextView.release();
			}
			if (drawPenView != null)
			{
				drawPenView.clearAll();
				drawPenView.release();
			}
			if (drawLayout != null)
			{
				// The white board and document image come back in startEventListener; the text and
				// pen layers come back through init.
				drawLayout.removeView(whilteBoardView);
				drawLayout.removeView(drawImageView);

				drawLayout.removeView(drawTextView);
				drawLayout.removeView(drawPenView);
			}
			whilteBoardView = null;
			drawImageView = null;

			drawTextView = null;
			drawPenView = null;
			// Reset so the next start builds the text and pen layers again.
			initloaded=false;

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 获取默认的图片资源
	 */
	public Bitmap defaulteBitmap = null;

	/**
	 * releaseALL recycles whatever bitmap is set here.
	 */
	public void setDefaulteBitmap(Bitmap defaulteBitmap) {
		this.defaulteBitmap = defaulteBitmap;
	}

	/**
	 * Only invalidates the text and pen layers, on the handler's thread.
	 */
	public void refreshDrawPad(){
		handler.sendEmptyMessage(MESSAGE_REFRESH_PEN_DRAW_VIEW);
	}

	/**
	 * Used as the page height-to-width ratio until a word page image reports its real size.
	 */
	double DRAWIMAGE_DEAFULT_SCALE=1.4148681163787842;
	/**
	 * Shared by init, scroll, refresh and switch handling and by initChangedScreen;
	 * initDrawPadInfoByDownloadWord replaces it for word pages.
	 */
	double drawImagescale = DRAWIMAGE_DEAFULT_SCALE;
	/**重新得到下载资源的长和宽**/
	public boolean initDrawPadInfoByDownloadWord(final int imageWidth,final int imageHeight){
		LogUtil.d("initDrawPadInfoByDownloadWord,imageWidth:"+imageWidth+";imageHeight:"+imageHeight);
		// A zero or negative size returns false, and the caller then doesn't show the decoded
		// bitmap.
		if(imageWidth<=0 || imageHeight<=0){
			return false;
		}else{
			int drawImageViewHeight = getHeight();
			int scrollY = 0;
			DrawPadInfo drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
			int width = getWidth();
			int hight = getHeight();
			if (drawPadInfo.resType.equals("word") && drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
			{// scrollY
				// 更新滚动位置
				Log.d("","width:"+width);
				// Example: an 800 by 1200 image gives 1.5; width 1000 makes the layers 1500 tall,
				// and with view height 900 and pageOffset 0.25, scrollY = (1500 - 900) * 0.25 =
				// 150.
				drawImagescale = imageHeight / (double)imageWidth;
				double scale = drawImagescale;
				double nowheight =width * scale;
				drawImageViewHeight = (int) nowheight;
				if (drawPadInfo.isWordScroll)
				{
					scrollY = (int) ((drawImageViewHeight - hight) * drawPadInfo.pageOffset);
				}
			}
			RelativeLayout.LayoutParams whilteBoardParams = new RelativeLayout.LayoutParams(width, hight);
			whilteBoardView.setLayoutParams(whilteBoardParams);

			RelativeLayout.LayoutParams showImageViewParams = new RelativeLayout.LayoutParams(width, hight);
			showImageView.setLayoutParams(showImageViewParams);

			// 设置两个drawView的高度一致
			RelativeLayout.LayoutParams drawImageParams = new RelativeLayout.LayoutParams(width, drawImageViewHeight);
			drawImageView.setLayoutParams(drawImageParams);
			RelativeLayout.LayoutParams drawTextParams = new RelativeLayout.LayoutParams(width, drawImageViewHeight);
			drawTextView.setLayoutParams(drawTextParams);
			RelativeLayout.LayoutParams drawPenParams = new RelativeLayout.LayoutParams(width, drawImageViewHeight);
			drawPenView.setLayoutParams(drawPenParams);
			if (drawLayout.getScrollY() != scrollY)
			{
				drawLayout.scrollTo(0, scrollY);
			}
			//刷新
			drawTextView.invalidate();
			drawPenView.invalidate();
			invalidate();
			return true;
		}
	}

	/**
	 * Re-lays out the layers for a new screen size using the current scale, without changing it.
	 * Each layer is null-checked because this can run while stopEventListener has cleared them.
	 */
	public void initChangedScreen(int currentWidth,int currentHeight){
		LogUtil.d("initChangedScreen","currentWidth:"+currentWidth+";currentHeight:"+currentHeight);
		DrawPadInfo drawPadInfo =  EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
		int drawImageViewHeight = currentHeight;
		int scrollY = 0;
		if (null != drawPadInfo && drawPadInfo.resType.equals("word") && drawPadInfo.padType == DrawPadType.DrawPadTypeDocument)
		{// scrollY
			// 更新滚动位置
			Log.d("","width:"+currentWidth);
			double scale = drawImagescale;
			double nowheight =currentWidth * scale;
			drawImageViewHeight = (int) nowheight;
			if (drawPadInfo.isWordScroll)
			{
				// Example: currentWidth 720 and scale 1.5 give 1080; with currentHeight 600 and
				// pageOffset 1, scrollY = 480, the bottom of the page.
				scrollY = (int) ((drawImageViewHeight - currentHeight) * drawPadInfo.pageOffset);
			}
		}
		if(whilteBoardView!=null) {
			RelativeLayout.LayoutParams whilteBoardParams = new RelativeLayout.LayoutParams(currentWidth, currentHeight);
			whilteBoardView.setLayoutParams(whilteBoardParams);
		}

		if(showImageView!=null) {
			RelativeLayout.LayoutParams showImageViewParams = new RelativeLayout.LayoutParams(currentWidth, currentHeight);
			showImageView.setLayoutParams(showImageViewParams);
		}
		if(drawImageView!=null) {
			// 设置两个drawView的高度一致
			RelativeLayout.LayoutParams drawImageParams = new RelativeLayout.LayoutParams(currentWidth, drawImageViewHeight);
			drawImageView.setLayoutParams(drawImageParams);
		}
		if(drawTextView!=null) {
			RelativeLayout.LayoutParams drawTextParams = new RelativeLayout.LayoutParams(currentWidth, drawImageViewHeight);
			drawTextView.setLayoutParams(drawTextParams);
		}
		if(drawPenView!=null) {
			RelativeLayout.LayoutParams drawPenParams = new RelativeLayout.LayoutParams(currentWidth, drawImageViewHeight);
			drawPenView.setLayoutParams(drawPenParams);
		}
		if (drawLayout.getScrollY() != scrollY)
		{
			drawLayout.scrollTo(0, scrollY);
		}
		if(drawTextView!=null){
			drawTextView.invalidate();
		}
		if(drawPenView!=null) {
			drawPenView.invalidate();
		}
		invalidate();
	}

	private boolean eventListenerIsValid = false;
	/**
	 * Static and shared by every view; while it is 1, pad events first call onResertCurrentppt on
	 * the host.
	 */
	public static int DEVICE_TYPE=0;
	public boolean isEventListenerIsValid()
	{
		return eventListenerIsValid;
	}

	public void startEventListener(int phone_type)
	{
		DEVICE_TYPE = phone_type;
		startEventListener();
	}

	/**
	 * Synchronized on the view, like the init event handler, around the initloaded test.
	 */
	public synchronized void startEventListener()
	{
		eventListenerIsValid = true;
		// stopEventListener drops the white board and document image; they come back first, under
		// the text and pen layers that init adds.
		if (whilteBoardView == null)
		{
			whilteBoardView = new DrawImageView(getContext());
			whilteBoardView.setScaleType(ImageView.ScaleType.FIT_XY);
			drawLayout.addView(whilteBoardView);
			drawImageView = new DrawImageView(getContext());
			drawLayout.addView(drawImageView);
		}
		// Unregistering first means a second start call doesn't register this view twice.
		EventBus.getDefault().unregister(DrawPadView.this);
		EventBus.getDefault().register(DrawPadView.this);

		// With no pad info yet, building waits for a DrawPadInfoInitEvent.
		if (EplayerSessionInfo.sharedSessionInfo().drawPadInfo != null && ! initloaded)
		{
			initloaded=true;
			initialDrawPadInfo();

		}
	}
	/**
	 * This flag is static, so it is shared by every DrawPadView. Only the first startEventListener
	 * or DrawPadInfoInitEvent builds the layers, until releaseALL or stopEventListener resets it.
	 * Both test and set it holding the view's lock, so they can't both build them.
	 */
	private static boolean initloaded = false;
	/**
	 * Creates the text and pen layers, replays the stored messages for the current pad and page
	 * into them, and only then posts the init message that adds them to drawLayout.
	 */
	private void initialDrawPadInfo()
	{//首次加载 drawView
		// Example: width 1080 gives layers 1080 by 1528 (1528.13 rounded by NumberUtil) before the
		// handler resizes them.
		double scale = 1.4149338006973267;
		double nowheight = getWidth() * scale;

		DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
		drawTextView = new DrawTextView(getContext(), NumberUtil.convertFloatToInt(getWidth()), NumberUtil.convertDoubleToInt(nowheight));
		drawPenView = new DrawPenView(getContext(), NumberUtil.convertFloatToInt(getWidth()), NumberUtil.convertDoubleToInt(nowheight), _drawPadInfo.padType);
		drawAllMsgInfo();

		Message msg = handler.obtainMessage();
		msg.what = MESSAGE_INIT_PAD_DRAW_VIEW;
		msg.obj = _drawPadInfo;
		handler.sendMessage(msg);
	}

	/**
	 * Replays the session's stored messages for the current pad type and page in order, so a clear
	 * message wipes everything drawn before it. Unlike processMsgInfo, nothing is stored again;
	 * unknown types are skipped.
	 */
	private void drawAllMsgInfo()
	{
		DrawPadInfo drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
		DrawPageInfo drawPageInfo = EplayerSessionInfo.sharedSessionInfo().drawPageInfo;
		// 先加载之前的数据；
		List<DrawMsgInfo> drawsList = drawPageInfo.loadDrawMsgInfos(drawPadInfo.padType, drawPadInfo.page);
		// A null or empty list leaves the layers as they are.
		if (drawsList != null && drawsList.size() > 0)
		{
			for (DrawMsgInfo msgInfo : drawsList)
			{
				if (msgInfo.infoType == DrawMsgInfoType.DrawMsgInfoTypeClear)
				{
					drawTextView.clearAll();
					drawPenView.clearAll();
				}
				else if (msgInfo.infoType == DrawMsgInfoType.DrawMsgInfoTypeLine)
				{
					msgInfo.loadDrawMsg();
					drawPenView.drawLine(msgInfo);
				}
				else if (msgInfo.infoType == DrawMsgInfoType.DrawMsgInfoTypeEraser)
				{
					msgInfo.loadDrawMsg();
					drawPenView.drawCleanLine(msgInfo);//擦除
				}
				else if (msgInfo.infoType == DrawMsgInfoType.DrawMsgInfoTypeText)
				{
					msgInfo.loadDrawMsg();
					drawTextView.drawText(msgInfo);
				}
			}
		}
	}

	/**
	 * Does the same work as initialDrawPadInfo, for the case where pad info arrives after
	 * startEventListener.
	 */
	public synchronized void onEventBackgroundThread(DrawPadInfoInitEvent drawPadInfoInitEvent)
	{
		if (initloaded)
		{
			return;
		}
		initloaded=true;
		double scale = 1.4149338006973267;
		double nowheight = getWidth() * scale;
		
		DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
		drawTextView = new DrawTextView(getContext(), NumberUtil.convertFloatToInt(getWidth()), NumberUtil.convertDoubleToInt(nowheight));
		drawPenView = new DrawPenView(getContext(), NumberUtil.convertFloatToInt(getWidth()), NumberUtil.convertDoubleToInt(nowheight), _drawPadInfo.padType);
		drawAllMsgInfo();

		Message msg = handler.obtainMessage();
		msg.what = MESSAGE_INIT_PAD_DRAW_VIEW;
		msg.obj = _drawPadInfo;
		handler.sendMessage(msg);
	}

	/**
	 * Compares the incoming pad info with the session's. A new pad type triggers a board switch, a
	 * scroll within the same word page triggers a scroll, a new document triggers a full switch
	 * and a new page of the same document triggers a refresh with reload. It runs on an event bus
	 * background thread and replaces or edits the shared session pad info before posting.
	 */
	public void onEventBackgroundThread(DrawPadInfoChangeEvent drawPadInfoChangeEvent)
	{
		DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
		DrawPadInfo padInfo = drawPadInfoChangeEvent.getPadInfo();
		// An identical pad info changes nothing.
		if (_drawPadInfo.isSamePadInfo(padInfo))
		{
			LogUtil.d(TAG, "--isSamePadInfo--");
			return;
		}
		if(null!=whiteBoardListener && DEVICE_TYPE==1 && !padInfo.userSwitch) {
		  whiteBoardListener.onResertCurrentppt();
		}

		// Only colour, type and page are copied into the current session object, which stays in
		// place; pptId and offsets keep their old values.
		if (padInfo.padType != _drawPadInfo.padType)
		{// 切换画布、;清除；
			_drawPadInfo.blankColor = padInfo.blankColor;
			_drawPadInfo.padType = padInfo.padType;
			_drawPadInfo.page = padInfo.page;
			drawPenView.clearAll();
			drawTextView.clearAll();
			drawAllMsgInfo();
			// 切换不同的白板、
			Message msg = handler.obtainMessage();
			msg.what = MESSAGE_SWITCH_WHITE_BOARD_VIEW;
			msg.obj = padInfo;
			handler.sendMessage(msg);
		}
		else
		{// 类型相同;
			// Same document and page: only a word scroll needs handling, anything else is ignored.
			if (padInfo.pptId == _drawPadInfo.pptId && padInfo.page == _drawPadInfo.page)// 判断是否为同一页
			{
				// 滚动（如果是Word 文档）；
				if (padInfo.resType.equals("word") && padInfo.isWordScroll)
				{// scrollY
					// The session object is replaced, so later reads see the new pageOffset.
					EplayerSessionInfo.sharedSessionInfo().drawPadInfo = padInfo;
					Message msg = handler.obtainMessage();
					msg.what = MESSAGE_SCROLL_PAD_DRAW_VIEW;
					msg.obj = padInfo;
					handler.sendMessage(msg);
				}
			}
			else
			{// 换页;
				drawPenView.clearAll();
				drawTextView.clearAll();
				if (_drawPadInfo.pptId != padInfo.pptId)
				{// 换PPT；

					// Stored messages are cleared only when neither the old nor the new pad info
					// came from a user switch.
					if (!padInfo.userSwitch && !_drawPadInfo.userSwitch)
					{
						EplayerSessionInfo.sharedSessionInfo().drawPageInfo.clearALL();
					}
					// A new document always starts at the top with scrolling off.
					padInfo.pageOffset = 0;
					padInfo.isWordScroll = false;
					EplayerSessionInfo.sharedSessionInfo().drawPadInfo = padInfo;
					drawPenView.switchType(padInfo.padType);
					drawAllMsgInfo();
					Message msg = handler.obtainMessage();
					msg.what = MESSAGE_SWITCH_PAD_DRAW_VIEW;
					msg.obj = padInfo;
					handler.sendMessage(msg);
				}
				else
				{// 同一PPT;
					// This branch is reached only when the page differs, so the check below always
					// holds and needRefresh is 1 here.
					int needRefresh = 0;
					if (_drawPadInfo.page != padInfo.page)
					{// 页码变化;
						needRefresh = 1;
						padInfo.pageOffset = 0;
						if (!padInfo.userSwitch && !_drawPadInfo.userSwitch)
						{
							EplayerSessionInfo.sharedSessionInfo().drawPageInfo.clearALL();
						}

					}
					EplayerSessionInfo.sharedSessionInfo().drawPadInfo = padInfo;
					drawAllMsgInfo();
					// 刷新
					Message msg = handler.obtainMessage();
					msg.what = MESSAGE_REFRESH_PAD_DRAW_VIEW;
					msg.arg1 = needRefresh;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Handles a colour or pad type switch. It returns early when both are unchanged; otherwise it
	 * edits the session object in place, replays the stored messages and asks the handler to swap
	 * the board.
	 */
	public void onEventBackgroundThread(DrawPadInfoSwitchEvent drawPadInfoSwitchEvent)
	{
		if(null!=whiteBoardListener && DEVICE_TYPE==1) {
			whiteBoardListener.onResertCurrentppt();
		}
		DrawPadInfo _drawPadInfo = EplayerSessionInfo.sharedSessionInfo().drawPadInfo;
		DrawPadInfo padInfo = drawPadInfoSwitchEvent.getPadInfo();
		if (_drawPadInfo.blankColor == padInfo.blankColor && _drawPadInfo.padType == padInfo.padType)
		{
			return;
		}
		_drawPadInfo.blankColor = padInfo.blankColor;
		_drawPadInfo.padType = padInfo.padType;

		drawPenView.clearAll();
		drawTextView.clearAll();
		drawAllMsgInfo();
		// 切换不同的白板、
		Message msg = handler.obtainMessage();
		msg.what = MESSAGE_SWITCH_WHITE_BOARD_VIEW;
		// Passing the session object itself makes the pad type check in the 106 case match.
		msg.obj = _drawPadInfo;
		handler.sendMessage(msg);
	}

	/**
	 * Applies one message, a list of messages or both, then posts a refresh with arg1 0, which
	 * invalidates the layers and doesn't reload the page.
	 */
	public void onEventBackgroundThread(DrawMsgInfoEvent drawMsgInfoEvent)
	{
		if(null!=whiteBoardListener && DEVICE_TYPE==1) {
			whiteBoardListener.onResertCurrentppt();
		}
		DrawMsgInfo msgInfo = drawMsgInfoEvent.getMsgInfo();

		if (msgInfo != null)
		{
			processMsgInfo(msgInfo);
		}

		List<DrawMsgInfo> msgInfos = drawMsgInfoEvent.getMsgInfos();
		if (null != msgInfos && msgInfos.size() > 0)
		{
			for (DrawMsgInfo _msgInfo : msgInfos)
			{
				processMsgInfo(_msgInfo);
			}
		}
		handler.sendEmptyMessage(MESSAGE_REFRESH_PAD_DRAW_VIEW);
	}

	/**
	 * Draws one message into the matching layer and then stores it.
	 */
	private void processMsgInfo(DrawMsgInfo msgInfo)
	{
		if (msgInfo.infoType == DrawMsgInfoType.DrawMsgInfoTypeClear)
		{
			drawTextView.clearAll();
			drawPenView.clearAll();
		}
		else if (msgInfo.infoType == DrawMsgInfoType.DrawMsgInfoTypeLine)
		{
			msgInfo.loadDrawMsg();
			drawPenView.drawLine(msgInfo);
		}
		else if (msgInfo.infoType == DrawMsgInfoType.DrawMsgInfoTypeEraser)
		{
			msgInfo.loadDrawMsg();
			drawPenView.drawCleanLine(msgInfo);
		}
		else if (msgInfo.infoType == DrawMsgInfoType.DrawMsgInfoTypeText)
		{
			msgInfo.loadDrawMsg();
			drawTextView.drawText(msgInfo);
		}

		// Every message, clears included, is stored for the current page, so drawAllMsgInfo can
		// rebuild the same picture later.
		EplayerSessionInfo.sharedSessionInfo().drawPageInfo.addDrawMsgInfo(msgInfo);
	}

	/**
	 * Loads the image at the item's path as the overlay background and shows it over the whole
	 * pad.
	 */
	public void changeShowImageViewBg(DocumentItem documentItem){
		showImageView.setBackground(Drawable.createFromPath(documentItem.path));
		showImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the overlay and drops its image; the null check covers calls made before the overlay
	 * is built.
	 */
	public void resertShowImageViewBg() {
		if(null!=showImageView){
			showImageView.setBackgroundResource(android.R.color.transparent);
			showImageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds the same view tree as the other constructors.
	 */
	public DrawPadView(Context c, int myCanvasHeight)
	{
		super(c);
		initScrollView();
	}
}
