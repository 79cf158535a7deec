/*
 * A popup menu: a PopupWindow whose content holds a ListView, with item clicks passed to an
 * OnMenuEventListener. One constructor inflates a layout and takes the first ListView among its
 * direct children; the other builds a vertical LinearLayout holding a new ListView. Both then wire
 * the click handler and make the popup focusable and dismissable by outside touches. A click
 * closes the popup only when the listener returns true.
 */
package com.bridanor.android.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.bridanor.android.event.OnMenuEventListener;

@SuppressLint("ViewConstructor")
public class MenuEx extends PopupWindow implements AdapterView.OnItemClickListener{

    private ListView listview;

    private OnMenuEventListener IMenuEventListener;

    /**
     * Res must inflate to a LinearLayout with a ListView as a direct child, or the cast or
     * initialize fails.
     */
    public MenuEx(Context context, int Res, int width, int hieght) {
        super(LayoutInflater.from(context).inflate(Res, null), width, hieght);
        LinearLayout liner = (LinearLayout)getContentView();
        for(int i = 0,len=liner.getChildCount(); i < len; i++){
            if(liner.getChildAt(i) instanceof ListView ){
                listview = (ListView)liner.getChildAt(i);
                break;
            }
        }
        initialize(context);
    }

    public MenuEx(Context context, int width, int hieght) {
        super(new LinearLayout(context), width, hieght);
        listview = new ListView(context);
        ((LinearLayout)this.getContentView()).setOrientation(LinearLayout.VERTICAL);
        ((LinearLayout)this.getContentView()).addView(listview);
        initialize(context);

    }

    private void initialize(Context context){
        listview.setOnItemClickListener(this);
        this.setFocusable(true);
        // 设置PopWindow的背景，BitmapDrawable可背景没有边框

        this.setBackgroundDrawable(new BitmapDrawable());
        // With a non-null background, an outside-touchable popup closes when touched outside it.
        this.setOutsideTouchable(true);

    }


    /**
     * Each overload hands the adapter to the list; which overload runs is picked by the argument's
     * static type.
     */
    public void setAdapter(BaseAdapter adapter){
        listview.setAdapter(adapter);
    }

    public void setAdapter(ArrayAdapter<String> arrayadapter){
        listview.setAdapter(arrayadapter);
    }
    public void setAdapter(ListAdapter listadapter){
        listview.setAdapter(listadapter);
    }

    public void setAdapter(SimpleAdapter simpleadapter){
        listview.setAdapter(simpleadapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // With no listener, or a false result, the popup stays open.
        if(IMenuEventListener!=null && IMenuEventListener.optionClick(parent, view, position, id)){
            this.dismiss();
        }
    }

    public OnMenuEventListener getMenuEventListener() {
        return  IMenuEventListener;
    }

    public void setMenuEventListener(OnMenuEventListener listener) {
        this.IMenuEventListener = listener;
    }

    /**
     * Reads and writes the same field as get/setMenuEventListener.
     */
    public OnMenuEventListener getIMenuEventListener() {
        return IMenuEventListener;
    }

    public void setIMenuEventListener(OnMenuEventListener iMenuEventListener) {
        IMenuEventListener = iMenuEventListener;
    }

    public ListView getListview() {
        return listview;
    }

    /**
     * Only the field changes; the popup content and the item-click wiring stay with the old list.
     */
    public void setListview(ListView listview) {
        this.listview = listview;
    }
}
