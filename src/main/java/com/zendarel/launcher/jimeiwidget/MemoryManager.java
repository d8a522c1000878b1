/*
 * Frees memory by killing the background processes of other packages, and reports how much RAM is
 * in use as a percentage. CleanMemory fills mCurrentRunPackage from the running process list,
 * kills each package except the launcher's own, then empties the list. getRunMemoryPercent takes
 * used megabytes from getCurrentRunMemory. That method reads the total from /proc/meminfo once,
 * caches it in mTotalMemory, and subtracts the available memory that ActivityManager reports.
 */
package com.zendarel.launcher.jimeiwidget;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MemoryManager {
    private final static String TAG="MemoryManager";
    private Context mContext;
    private ActivityManager mActivityManager;
    private static final String TOTAL_MEMORY_PATH="/proc/meminfo";
    /**
     * Total RAM in megabytes. 0 means it has not been read yet, and getCurrentRunMemory loads it
     * on first use.
     */
    private long mTotalMemory=0;
    public MemoryManager(Context context) {
        mContext=context;
        mActivityManager=(ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }
    /**
     * Package names gathered by getRunningAppProcessInfo. A package listed by several processes is
     * added once per process and is killed that many times.
     */
    private ArrayList<String> mCurrentRunPackage=new ArrayList<String>();

	/**
     * @method  void CleanMemory 清理后台进程
     * @return  void
     */ 
    public void CleanMemory() {
        /**清理掉所有的后台进程*/
        long time=System.currentTimeMillis();
        getRunningAppProcessInfo();
        Log.d(TAG, "get running app info time(ms) : " +(System.currentTimeMillis()-time));
        long time2=System.currentTimeMillis();

        for(String pkgName :mCurrentRunPackage){
            try{
                // The launcher's own package is skipped so the caller is not killed along with the
                // rest.
                if (!pkgName.equals(mContext.getPackageName())) {
                    time=System.currentTimeMillis();
                    mActivityManager.killBackgroundProcesses(pkgName);
                    Log.d(TAG, "kill package "+pkgName+" time (ms): " +(System.currentTimeMillis()-time));
                }
                else{
                    Log.d(TAG,mContext.getPackageName() + "--->");
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "kill all packages  time (ms): " +(System.currentTimeMillis()-time2));
        // getRunningAppProcessInfo only appends, so clearing here keeps the next call from killing
        // stale names again.
        mCurrentRunPackage.clear();
    }

    /**
     * @method public int getRunMemoryPercent() 获取当前运行的内存百分比
     * @return int
     */
    public int getRunMemoryPercent() {
        // getCurrentRunMemory runs before mTotalMemory is read as the divisor, so the total is
        // already loaded by then. The long division truncates first, so 1500*100/3800 gives 39 and
        // the round has no fraction left.
        return  Math.round(getCurrentRunMemory()*100/mTotalMemory);
    }

    /**
     * @method private void getTotalMemory() 获取总共的内存数，就是读取/proc/meminfo的第一行
     * @return void
     */
    private void getTotalMemory() {
        //读取解析/proc/meminfo
        String memTotal=null;
        BufferedReader br=null;
        try {
            br=new BufferedReader(new FileReader(TOTAL_MEMORY_PATH), 1024);
            String line=br.readLine(); //获取第一行数据
            if(line != null){
                memTotal=line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if(br !=null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //对字符串进行 转化 提取
        int begIndex=memTotal.indexOf(':');
        int endIndex=memTotal.indexOf('k');
        memTotal=memTotal.substring(begIndex+1, endIndex).trim();
        mTotalMemory=Long.parseLong(memTotal);
        mTotalMemory/=1024;
    }

    /**
     * @method private long getCurrentRunMemory() 获取当前运行的内存数
     * @return long 获取当前运行的内存数 返回值的单位为M
     * */
    private long getCurrentRunMemory() {
        MemoryInfo mi=new MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        if(0 == mTotalMemory){
            getTotalMemory();
        }
        // availMem is in bytes, and dividing by 1048576 gives MB to match mTotalMemory. With 2000
        // MB total and 524288000 bytes free, the result is 2000 - 500 = 1500.
        long currentRunMemory=mTotalMemory-mi.availMem/(1024*1024);
        return currentRunMemory;
    }

    private void getRunningAppProcessInfo() {
        List<RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcessInfo :appProcessList) {
            for (String pkgName : appProcessInfo.pkgList) {
                mCurrentRunPackage.add(pkgName);
            }
        }
    }

}
