/*
 * Steps through a list of numeric strings. The constructor parses each string and keeps its
 * position. next advances index and value until it passes the end and clears hasNext.
 */
package com.zalmefen.ad.pojo.cursor;

import java.util.ArrayList;
import java.util.List;

public class ValueCursor {
    public int index = 0;
    public int value = 0;
    public int anchorIndex = -1;
    public int markerIndex = -1;
    public List<IndexedValue> items = new ArrayList<>();
    public boolean hasNext = true;

    public ValueCursor(List<String> list){
        for(int i = 0; i < list.size(); i++){
            // A non-numeric entry makes Integer.parseInt throw NumberFormatException.
            items.add(new IndexedValue(i, Integer.parseInt(list.get(i))));
        }

        // An empty list leaves value 0 and hasNext true until the first call to next.
        if(items != null && items.size() > 0){
            index = 0;
            value = items.get(index).value;
        }
    }

    public void next(){
        index++;
        if(items != null){
            // At the end, index stays one past the last item and value keeps the last item's
            // number.
            if(index >= items.size()) {
                hasNext = false;
                return;
            }

            value = items.get(index).value;
        }else{
            hasNext = false;
        }
    }
}
