/*
 * Loads a three-level region list (top-level area, city, county) from a raw JSON resource into
 * lookup maps, then shows a dialog with three linked wheels for picking one of each. Moving the
 * area wheel refills the city and county wheels through updateCities and updateAreas, and moving
 * the city wheel refills the county wheel. The chosen names are kept in static fields, so every
 * instance shares them. Confirming writes the joined names into the given TextView and passes the
 * county ID stored under that joined key to the callback. Parsing must finish before
 * showAddressDialog runs, because the wheels read group, child and county.
 */
package com.galvafen.travelcontract.city;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.callback.OnClickListenerInterface;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The onChanged method below repeats the logic of the three anonymous listeners that
 * showAddressDialog attaches to the wheels.
 */
public class ChangeCity implements OnWheelChangedListener {

    /**
     * Set on each confirm from the idtb lookup; it is null when the joined names have no entry,
     * for example when the county is a placeholder.
     */
    private String strAddrID = "";
    private Dialog dialog;
    /**
     * These are static, so the selection is shared by all ChangeCity instances and outlives a
     * single dialog. updateCities and updateAreas reset them to the first entries or to the "  "
     * placeholder.
     */
    static String groupName = "";
    static String childName = "";
    static String areaName = "";
    private String[] group;
    private WheelView teaGroupW = null;
    private WheelView teaChildW = null;
    private WheelView childW = null;
    private Map<String, String[]> child = new HashMap<String, String[]>(); // key-一级地区名称       value-城市名称
    private Map<String, String[]> county = new HashMap<String, String[]>(); // key-一级地区名称+城市名称    value:区县名称

    private Map<String, String> idtb = new HashMap<String, String>(); // key-一级地区、城市、区县名称拼接    	value-区县ID
    private TextView vip_address_tv;
    private Context context;
    private OnClickListenerInterface listenerInterface;
    /**
     * Parsing and showing the dialog both happen inside the constructor, so creating an instance
     * opens the picker at once.
     */
    public ChangeCity(Context c,TextView vip_address_tv, OnClickListenerInterface onClickListenerInterface) {
        this.context = c;
        this.vip_address_tv=vip_address_tv;
        this.listenerInterface=onClickListenerInterface;
        json();
    }

    private void showAddressDialog() {
        // The same style is used as the dialog theme and as its window animation. Tapping outside
        // closes the dialog without calling the callback.
        dialog = new Dialog(context, R.style.popup_fade_anim);
        dialog.getWindow().setWindowAnimations(R.style.popup_fade_anim);
        dialog.setCanceledOnTouchOutside(true);
        View root = LayoutInflater.from(context).inflate(R.layout.pop_city_change, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(root, params);

        TextView teaOK = (TextView) root.findViewById(R.id.ok_tea_btn);
        TextView teaCancel = (TextView) root.findViewById(R.id.canel_btn);

        teaGroupW = (WheelView) root.findViewById(R.id.spin_tea_group);
        teaChildW = (WheelView) root.findViewById(R.id.spin_tea_child);
        childW = (WheelView) root.findViewById(R.id.child_tea_child);

        // A new area selection rebuilds the city wheel, and through updateCities also the county
        // wheel.
        teaGroupW.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == teaGroupW) {
                    updateCities();
                }
            }
        });

        // newValue indexes the city array of the current area. When the area has no cities, a
        // one-element array is used instead, which matches the single placeholder row that
        // updateCities installed.
        teaChildW.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == teaChildW) {
                    String[] childs = child
                            .get(groupName);
                    if (childs == null) {
                        childs = new String[]{"空"};
                    }
                    childName = childs[newValue];
                    updateAreas();
                }
            }
        });

        // areaName changes only when the current city has a county list; otherwise it keeps the
        // placeholder that updateAreas set.
        childW.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == childW) {
                    String[] areas = county.get(groupName + childName);
                    if(areas != null){
                        areaName= areas[newValue];
                    }
                }
            }
        });

        // Like the cancel button, tapping the blank area only closes the dialog, so the TextView
        // and the callback are left unchanged.
        root.findViewById(R.id.blank_view_tea).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        teaCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The area wheel is filled once here; the city and county wheels get new adapters each
        // time updateCities and updateAreas run.
        teaGroupW.setViewAdapter(new ArrayWheelAdapter<String>(context, group));
        teaGroupW.setVisibleItems(7);
        teaChildW.setVisibleItems(7);
        childW.setVisibleItems(7);

        // This first fill reads the area wheel's current item (the first one) and sets all three
        // names before the dialog is shown.
        updateCities();
        updateAreas();

        teaOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The names are joined with no separator, so "A", "B" and "C" give "ABC", the same
                // form as the idtb keys.
                vip_address_tv.setText(groupName+childName+areaName);
                strAddrID = idtb.get(groupName+childName+areaName);
                listenerInterface.onCall(strAddrID);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Expects a top object with a "citylist" array. Each entry has "areaname", "areaid" and a
     * "city" that is an array or null, and each city has the same fields with a "county" array or
     * null. The method fills group, child, county and idtb, then opens the dialog.
     */
    private void json() {
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.city)) {
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[inputStream.available()];
            int length = inputStream.read(buffer);
            // The resource is decoded as GB2312. A file in another encoding would produce garbled
            // names, and the idtb keys would no longer match the displayed text.
            String result = new String(buffer, "GB2312");
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonarray = jsonObject.getJSONArray("citylist");
            group = new String[jsonarray.length()];
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonObjectTwo = jsonarray.getJSONObject(i);
                String groupname = jsonObjectTwo.getString("areaname");
                int groupid = jsonObjectTwo.getInt("areaid");
                group[i]=groupname;
                // getString returns "null" for a JSON null. Such areas get no entry in child, and
                // updateCities then shows a single placeholder city.
                if(!jsonObjectTwo.getString("city").equals("null")){
                    JSONArray jsonArrayTwo = jsonObjectTwo.getJSONArray("city");
                    String [] groupSon =new String[jsonArrayTwo.length()];
                    for (int j = 0;j < jsonArrayTwo.length();j++){
                        JSONObject jsonObjectThree = jsonArrayTwo.getJSONObject(j);
                        String groupSonName = jsonObjectThree.getString("areaname");
                        String groupSonId = jsonObjectThree.getString("areaid");
                        // Every city gets its name in groupSon; only cities that have a county
                        // list get an entry in county.
                        groupSon[j]=groupSonName;
                        if(!jsonObjectThree.getString("county").equals("null")){
                            JSONArray jsonArrayThree = jsonObjectThree.getJSONArray("county");
                            String [] groupSonsonName = new String[jsonArrayThree.length()];
                            String [] groupSonsonId = new String[jsonArrayThree.length()];
                            for(int k = 0;k < jsonArrayThree.length(); k++ ){
                                JSONObject jsonObjectFour= jsonArrayThree.getJSONObject(k);
                                String groupSonsonNameS = jsonObjectFour.getString("areaname");
                                String groupSonsonIdS = jsonObjectFour.getString("areaid");
                                groupSonsonName[k]=groupSonsonNameS;
                                groupSonsonId[k]=groupSonsonIdS;
                                // For example, area "A", city "B" and county "C" are stored under
                                // "ABC" mapped to that county's areaid, which is the key the OK
                                // button looks up.
                                idtb.put(groupname+groupSonName+groupSonsonNameS,groupSonsonIdS);
                            }
                            county.put(groupname+groupSonName,groupSonsonName);
                        }
                    }
                    child.put(groupname,groupSon);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        showAddressDialog();
    }


    /**
     * Checks which of the three wheels changed and runs the same branch as that wheel's anonymous
     * listener in showAddressDialog.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == teaGroupW) {
            updateCities();
        } else if (wheel == teaChildW) {
            String[] childs = child
                    .get(groupName);
            if (childs == null) {
                childs = new String[]{"空"};
            }
            childName = childs[newValue];
            updateAreas();
        } else if (wheel == childW) {
            String[] areas = county.get(groupName + childName);
            if(areas != null){
                areaName= areas[newValue];
            }
        }
    }

    /**
     * Reads the area wheel's selection into groupName, loads that area's cities into the city
     * wheel, moves it back to the first row, and then refreshes the counties.
     */
    private void updateCities() {
        int teaGroup = teaGroupW.getCurrentItem();
        groupName = group[teaGroup];
        String[] childs = child.get(groupName);
        // An area with no cities gets a single two-space row, and childName and areaName take that
        // same value. The later county lookup then misses, so the county wheel also shows a
        // placeholder.
        if (childs == null) {
            childs = new String[]{"  "};
            childName = childs[0] ;
            areaName="  ";
        } else {
            childName = childs[0];
        }
        teaChildW.setViewAdapter(new ArrayWheelAdapter<String>(context, childs));
        teaChildW.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Relies on groupName and childName having been set already. It looks up counties by their
     * joined key, sets areaName to the first county or to "  ", and resets the county wheel to its
     * first row.
     */
    private void updateAreas() {
        int teacrent=teaChildW.getCurrentItem();
        String[] childs = new String[group.length];
        String[] areas = county.get(groupName + childName);
        if (areas == null) {
            areas = new String[]{"  "};
            areaName ="  ";
        } else {
            areaName=areas[0];
        }
        childW.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        childW.setCurrentItem(0);
    }


    /**
     * A parser for another layout of the same resource. It reads a "RECORDS" array with
     * "region_name" and "id", takes each area's cities from "parent_id", and decodes the bytes
     * with the platform's default charset. Like json(), it ends by opening the dialog.
     */
    private void jsonOther() {
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.city)) {
            byte[] buffer = new byte[inputStream.available()];
            int length = inputStream.read(buffer);
            String result = new String(buffer);
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonarray = jsonObject.getJSONArray("RECORDS");
            group = new String[jsonarray.length()];
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonObjectTwo = jsonarray.getJSONObject(i);
                String groupname = jsonObjectTwo.getString("region_name");
                int groupid = jsonObjectTwo.getInt("id");
                group[i]=groupname;
                if(!jsonObjectTwo.getString("city").equals("null")){
                    JSONArray jsonArrayTwo = jsonObjectTwo.getJSONArray("parent_id");
                    String [] groupSon =new String[jsonArrayTwo.length()];
                    for (int j = 0;j < jsonArrayTwo.length();j++){
                        JSONObject jsonObjectThree = jsonArrayTwo.getJSONObject(j);
                        String groupSonName = jsonObjectThree.getString("areaname");
                        String groupSonId = jsonObjectThree.getString("areaid");
                        // Here groupSon[j] is filled only inside this branch, so a city without a
                        // county list leaves null in its slot of the city array.
                        if(!jsonObjectThree.getString("county").equals("null")){
                            JSONArray jsonArrayThree = jsonObjectThree.getJSONArray("county");
                            groupSon[j]=groupSonName;
                            String [] groupSonsonName = new String[jsonArrayThree.length()];
                            String [] groupSonsonId = new String[jsonArrayThree.length()];
                            for(int k = 0;k < jsonArrayThree.length(); k++ ){
                                JSONObject jsonObjectFour= jsonArrayThree.getJSONObject(k);
                                String groupSonsonNameS = jsonObjectFour.getString("areaname");
                                String groupSonsonIdS = jsonObjectFour.getString("areaid");
                                groupSonsonName[k]=groupSonsonNameS;
                                groupSonsonId[k]=groupSonsonIdS;
                                idtb.put(groupname+groupSonName+groupSonsonNameS,groupSonsonIdS);
                            }
                            county.put(groupname+groupSonName,groupSonsonName);
                        }
                    }
                    child.put(groupname,groupSon);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        showAddressDialog();
    }

}
