/*
 * Collects floor rows whose JSON loads asynchronously. Each result is parsed into a
 * RetrieveListObject and, if valid, cached by url in the optional data map. It is then matched to
 * the floor row whose url prefixes the loaded url, and that row receives the data and is inserted
 * into resultRows in flooridx order. OnLoadEnd counts down the shared latch, so a thread waiting
 * on it is released one count per finished load.
 */
package tv.fun.orange.media.listener;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;

public class FloorJsonLoadObserver implements JsonLoadObserver
{
    public static final String TAG = "FloorJsonLoadObserver";
    private List<WaterfallRowObject> resultRows;
    private List<WaterfallRowObject> floorRows;
    private LinkedHashMap<String, RetrieveListObject> dataMap;
    /**
     * Counted down once per finished load in OnLoadEnd, whether or not the result was used.
     */
    private CountDownLatch loadLatch;
    
    public FloorJsonLoadObserver(List<WaterfallRowObject> resultRows, List<WaterfallRowObject> floorRows, CountDownLatch loadLatch)
    {
        this.resultRows = resultRows;
        this.floorRows = floorRows;
        this.loadLatch = loadLatch;
    }
    
    /**
     * Optional cache; when set, every valid result is stored under its url, replacing an earlier
     * entry for the same url.
     */
    public void setDataMap(LinkedHashMap<String, RetrieveListObject> dataMap)
    {
        this.dataMap = dataMap;
    }
    
    /**
     * Returns the first floor row, in floorRows order, whose non-empty url is a prefix of the
     * loaded url. For example, a row url ending in ?id=5 matches a loaded url that adds &page=1.
     * Rows with an empty url never match, and null is returned when nothing matches.
     */
    public WaterfallRowObject findRowByUrl(String url)
    {
        Iterator<WaterfallRowObject> iterator = floorRows.iterator();
        while (iterator.hasNext())
        {
            WaterfallRowObject row = iterator.next();
            if (!TextUtils.isEmpty(row.getUrl()) && url.startsWith(row.getUrl()))
            {
                return row;
            }
        }
        
        return null;
    }

    @Override
    public void OnLoadStart()
    {
    }

    @Override
    public boolean OnLoadResult(String url, String jsonStr)
    {
        Log.d(TAG, "FloorJsonLoader OnLoadResult url:" + url + ",jsonStr:" + jsonStr);
        RetrieveListObject reobj = null;
        try
        {
            reobj = JSON.parseObject(jsonStr, RetrieveListObject.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            reobj = null;
        }
        
        // isDataValid is called with null; unparsable or invalid JSON is only logged and leaves
        // resultRows unchanged.
        if (null != reobj && reobj.isDataValid(null))
        {
            if (null != dataMap)
            {
                dataMap.put(url, reobj);
            }
            
            WaterfallRowObject row = findRowByUrl(url);
            if (null !=  row)
            {
                row.setData(reobj.getData());
                
                // Finds the first row with a larger flooridx so resultRows stays sorted, with
                // equal values placed after existing ones. Example: flooridx 1,3,5 and a new row
                // with 3 gives idx 2, so it goes before 5.
                int idx = 0;
                for (WaterfallRowObject tmp : resultRows)
                {
                    if (tmp.getFlooridx() > row.getFlooridx())
                    {
                        break;
                    }
                    idx++;
                }
                
                // idx equals the size when no larger flooridx exists, and the row is then
                // appended.
                if (idx < resultRows.size())
                {
                    resultRows.add(idx, row);
                }
                else
                {
                    resultRows.add(row);
                }
            }
        }
        else
        {
            Log.e(TAG, "FloorJsonLoader OnLoadResult RetrieveListObject is invalid!");
        }
        
        // Returns true in every case, including when the result was discarded.
        return true;
    }

    @Override
    public void OnLoadError(String url)
    {
    }

    @Override
    public void OnLoadEnd(StateCode stateCode)
    {
        Log.d(TAG, "FloorJsonLoader OnLoadEnd stateCode:" + stateCode);
        if (null != loadLatch)
        {
            loadLatch.countDown();
        }
    }
}
