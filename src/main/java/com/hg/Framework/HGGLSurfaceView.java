/*
 * GLES 2 view that bridges Android input to the native game. It packs each touch into an int array
 * and hands it to native TouchEvent on the GL thread. It drives the soft keyboard through a hidden
 * HGEditText and TextInputWraper. initView stores the paths and creates the static handler and
 * wrapper, so it must come before setTqRenderer, setTextField and the static
 * openIMEKeyboard/closeIMEKeyboard calls. Those two post to the handler of whichever instance ran
 * initView last. Pausing and resuming also send a lifecycle record through TouchEvent.
 */
package com.hg.Framework;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class HGGLSurfaceView extends HGSurfaceView {
	private HGRenderer mRenderer;
	private HGEditText mTextField;
	public static HGGLSurfaceView mainView;
	public static Context MainContext;
	private static TextInputWraper textInputWraper;
	private String sResourcePath,sLibPath;
	private static final int HANDLER_OPEN_IME_KEYBOARD = 2;
	private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;

	private static Handler handler;
	
	
	 static int MAX_TOUCH_POINTER = 5;
	
	public HGGLSurfaceView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		
        // RGB at 8 bits each with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        setEGLConfigChooser(8, 8, 8, 0, 16, 8); 
        MainContext = context;
	}
	
	public void initView(String sResPath,String strLibPath)
	{		
		sResourcePath = sResPath;
		sLibPath = strLibPath;
		
		setFocusableInTouchMode(true);
		
    	HGEditBoxDialog.mMainView = this;
    	
		textInputWraper = new TextInputWraper(this);

		// new Handler() binds to the looper of the thread calling initView, so the keyboard
		// messages are handled on that thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch (msg.what) {
				case HANDLER_OPEN_IME_KEYBOARD:
					// Runs only if the field exists and takes focus. The watcher is detached while
					// the text is reset, so setText and append do not reach it. Then the new
					// origin text is stored and the watcher is reattached.
					if (null != HGGLSurfaceView.this.mTextField
							&& HGGLSurfaceView.this.mTextField.requestFocus()){
						HGGLSurfaceView.this.mTextField.removeTextChangedListener(textInputWraper);
						HGGLSurfaceView.this.mTextField.setText("");
						String text = (String)msg.obj;
						HGGLSurfaceView.this.mTextField.append(text);
						HGGLSurfaceView.this.mTextField.setHint("");
						HGGLSurfaceView.textInputWraper.setOriginText(text);
						HGGLSurfaceView.this.mTextField.addTextChangedListener(textInputWraper);
						
						InputMethodManager imm = (InputMethodManager) HGGLSurfaceView.mainView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
						imm.showSoftInput(HGGLSurfaceView.this.mTextField,0);
						
						Log.d("GLSurfaceView", "showSoftInput");
					}
					break;

				case HANDLER_CLOSE_IME_KEYBOARD:
					if(HGGLSurfaceView.this.mTextField != null) {
						HGGLSurfaceView.this.mTextField.removeTextChangedListener(textInputWraper);
						final InputMethodManager imm = (InputMethodManager) HGGLSurfaceView.mainView.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(HGGLSurfaceView.this.mTextField
								.getWindowToken(), 0);
						Log.d("GLSurfaceView", "HideSoftInput");

					}
					break;

				default:
					break;
				}
			}
		};
		
		mainView = this;
	}
	
		public TextView getTextField(){
		    return mTextField;
		}

	public void setTqRenderer(HGRenderer renderer){
		this.mRenderer = renderer;
        setRenderer(mRenderer);

        mRenderer.SetResPath(sResourcePath);
        mRenderer.SetLibPath(sLibPath);
	}
	
	public void setTextField(HGEditText view){		
		mTextField = view;
		// Without the wrapper from initView nothing is wired, and the field never gets the editor
		// action listener or its main view.
		if(mTextField != null && textInputWraper != null){
			mTextField.setOnEditorActionListener(textInputWraper);
		    mTextField.setMainView(this);
		    
		    requestFocus();
		}
	}
	
	public void insertText(final String text){
		// Runs on the GL thread, so the native side gets the result and the finish signal there,
		// in that order.
		queueEvent(new Runnable(){
			
			@Override
			public void run(){				
				{
					mRenderer.SetEditTextResult(text);
					HGEditBoxDialog.SendInputFinish(1);
				}
			}
		});
	}
	
	public void deleteBackward(){
		queueEvent(new Runnable() {
			
			@Override
			public void run(){
			}
		});
	}
	
	public static void openIMEKeyboard(String initEditText){		
		Message msg = new Message();
		msg.what = HGGLSurfaceView.HANDLER_OPEN_IME_KEYBOARD;
		// A null initial text is sent as the empty string.
		msg.obj = (initEditText ==null)?"":initEditText;
		handler.sendMessage(msg);
	}
	
	private String getContentText(){		
		return "";
	}
	
	public static void closeIMEKeyboard(){
		Message msg = new Message();
		msg.what = HGGLSurfaceView.HANDLER_CLOSE_IME_KEYBOARD;
		handler.sendMessage(msg);
	}

   class TouchEventRunnable implements Runnable
    {
        int[] iTouchInfo;
        public TouchEventRunnable(int[] i_TouchInfo)
        {
            iTouchInfo = i_TouchInfo;
        }

        @Override
        public void run() {
            TouchEvent(iTouchInfo);
        }
    }

	   public boolean onTouchEvent(final MotionEvent event) {
		   
		   	int nPoints = event.getPointerCount();
	        
		   	nPoints = Math.min(nPoints, MAX_TOUCH_POINTER);
		   	
	        // Layout is [count, action, x0, y0, x1, y1, ...], so two fingers give 6 ints. With the
	        // cap of 5 pointers, the array is at most 12 ints long.
	        final int[] mTouchInfo = new int[(nPoints*2+2)];   	
	        
	        int nPos = 0;
	        mTouchInfo[nPos] = nPoints;
	        nPos++;
	        
	        // The raw action is sent as is, so for multi-touch events it still carries the pointer
	        // index bits.
	        mTouchInfo[nPos] = event.getAction();
	        nPos ++;
	        
        	for (int i = 0; i < nPoints; i++){
	        	mTouchInfo[nPos] = (int)event.getX(i);
	        	nPos ++;
	        	
	        	mTouchInfo[nPos] = (int)event.getY(i);
	        	nPos ++;
        	}
        	
	        TouchEventRunnable mTouchEventRunnable = new TouchEventRunnable(mTouchInfo);
	        	      
	        // Each event gets its own array, which is read later on the GL thread.
	        queueEvent(mTouchEventRunnable);
	        
	        return true;
	    }
	   
	   
	   
	   
	    public void onPause()
	    {
	    	// The count is 0, slot 1 is the action value and slot 2 marks the app as lost. This is
	    	// called directly on the current thread, before the superclass pauses the GL thread.
	    	int[] mTouchInfo = new int[8];
    		
    		mTouchInfo[0] = 0;
    		mTouchInfo[1] = 1;
    		mTouchInfo[2] = 0; //app lost
    		
    		TouchEvent(mTouchInfo);
     	
	        super.onPause();
	    }
	   
	   public void onResume()
	   {
		   int[] mTouchInfo = new int[8];
   		   
   		   mTouchInfo[0] = 0;
   		   mTouchInfo[1] = 1;
   		   mTouchInfo[2] = 1; //app active
   		   	
   		   TouchEvent(mTouchInfo);
   		   
	       super.onResume();
	   }
	   
	   
	    public static native void TouchEvent(final int[] touchInfo);
	
}
