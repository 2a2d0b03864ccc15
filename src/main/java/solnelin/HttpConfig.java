package solnelin;

import android.content.Context;

/**
 * SolneLinHelper 初始化配置
 */
public interface HttpConfig {
    boolean isDebug();//是否开启调试模式

    Context getApplicationContext();//获取上下文
}
