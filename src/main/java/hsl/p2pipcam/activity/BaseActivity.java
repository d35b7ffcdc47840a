package hsl.p2pipcam.activity;

import android.app.Activity;

/**
 * 摄像头页面的基类
 */
public class BaseActivity extends Activity {
}
