package com.hg.Framework;

public class HGRenderer implements HGSurfaceView.Renderer {
    private String sResourcePath,strLibPath;
    /**
     * Static, so the first surface size is kept across every renderer instance in the process.
     */
    private static boolean s_bFlag = true;
    private static int s_nW = 0;
    private static int s_nH = 0;
	
	public void SetResPath(String sResPath)
	{
		sResourcePath = sResPath;
	}
	
	public void SetLibPath(String sLibPath)
	{
		strLibPath = sLibPath;
	}
	
	@Override
    public void onSurfaceCreated(int w, int h) {
		// the size from the first surface creation is kept for later re-creations
		if(s_bFlag)
		{
			s_nW = w;s_nH = h;
			s_bFlag = false;
		}
		// Both paths must be set before the surface is first created, because GameInit receives
		// them here.
		GameInit(s_nW,s_nH,32820, false,sResourcePath,strLibPath);
    }

	@Override
    public void onSurfaceChanged(int w, int h) {
        // Unlike GameInit, resizing gets the size actually reported for this change.
        GameResize(w, h);
    }
    
    @Override
    public void onFinish()
    {
    	GameDestroy();
    	
    }

    @Override
    public void onDrawFrame() {
        GameRender();
    }
    
    public static native void GameDestroy();
    
    public static native int GameInit(int nWidth, int nHeight,int nOrientation,boolean bFullScreen,String sResPath,String sLibPath);
    public static native void GameResize(int width, int height);
    public static native void GameRender();

    public static native void TouchEvent(final int[] touchInfo);
    
	public void SetEditTextResult(final String text){
		nativeSetEditTextResult(text);
	}
	
	public static native void nativeSetEditTextResult(final String text);
}
