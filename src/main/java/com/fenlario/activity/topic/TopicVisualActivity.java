/*
 * Lets the user choose who can see a topic and returns that choice to the calling activity.
 * Tapping one of four scope rows sets scopeType and scopeText and moves the tick. The group row
 * instead toggles a list of user groups, which is fetched on a pool thread during onCreate.
 * Ticking rows in that list adds or removes ids in selectedGroupIds, and the adapter reads the
 * same list to draw each check icon. The OK button puts the scope, its label and, for the group
 * scope, the selected ids and their joined names into the result intent.
 */
package com.fenlario.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.UserGroup;
import com.fenlario.common.entity.UserGroupResult;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.List;

public class TopicVisualActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private ImageView atCheck;
  private UserGroupAdapter groupAdapter;
  private ListView groupListView;
  /**
   * Ids of the ticked groups, kept free of duplicates by updateSelection; for the group scope this
   * list is put into the result as is.
   */
  private ArrayList<String> selectedGroupIds = new ArrayList();
  /**
   * 0 while the fetch is running, 1 once the response held at least one group, -1 when no data
   * came back; it is written on the pool thread and read in onClick.
   */
  private int groupLoadState;
  private ImageView oneselfCheck;
  private ImageView publicCheck;
  /**
   * Scope code set by onClick: 1 group, 2 public, 3 oneself, 4 at. It stays 0, with scopeText
   * null, if OK is tapped before any row.
   */
  private int scopeType;
  private String scopeText;
  
  /**
   * initViews must run before loadUserGroups, because the fetch's UI callback writes into
   * groupAdapter.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.topic_visual_layout);
    initHeader();
    initViews();
    loadUserGroups();
  }
  
  private void initHeader()
  {
    ((Button)findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Leaves without setResult, so the caller receives RESULT_CANCELED and no extras.
        TopicVisualActivity.this.finish();
      }
    });
    TextView tvOk = (TextView)findViewById(R.id.tv_right);
    tvOk.setText(R.string.ok);
    tvOk.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Intent intent = new Intent();
        intent.putExtra("topic_visual", TopicVisualActivity.this.scopeType);
        intent.putExtra("topic_visual_value", TopicVisualActivity.this.scopeText);
        // Group ids and names are attached only for scope 1; the other scopes send just the code
        // and the label.
        if (TopicVisualActivity.this.scopeType == 1)
        {
          intent.putExtra("topic_visual_usergroup_names", TopicVisualActivity.this.getSelectedGroupNames());
          intent.putStringArrayListExtra("topic_visual_usergroup_ids", TopicVisualActivity.this.selectedGroupIds);
        }
        TopicVisualActivity.this.setResult(RESULT_OK, intent);
        TopicVisualActivity.this.finish();
      }
    });
    TextView headerTitle = (TextView)findViewById(R.id.header_title);
    headerTitle.setText(R.string.who_can_see);
  }
  
  private void initViews()
  {
    findViewById(R.id.layout_public).setOnClickListener(this);
    findViewById(R.id.layout_onsself).setOnClickListener(this);
    findViewById(R.id.layout_at).setOnClickListener(this);
    findViewById(R.id.layout_group).setOnClickListener(this);
    this.publicCheck = ((ImageView)findViewById(R.id.iv_public_next));
    this.oneselfCheck = ((ImageView)findViewById(R.id.iv_oneself_next));
    this.atCheck = ((ImageView)findViewById(R.id.iv_at_next));
    this.groupListView = ((ListView)findViewById(R.id.group_listview));
    this.groupAdapter = new UserGroupAdapter(this);
    // Starts with an empty Group so that the list and getSelectedGroupNames have something to walk
    // before the fetch finishes.
    this.groupAdapter.setGroup(new Group());
    this.groupListView.setAdapter(this.groupAdapter);
  }
  
  private void loadUserGroups()
  {
    CCApplicationDelegate.getInstance();
    CCApplicationDelegate.mThreadPool.execute(new Runnable()
    {
      public void run()
      {
        String honor = HttpApi.getInstance(TopicVisualActivity.this).doGetRequest(HttpParameters.userGroupsUrl(), String.class, false, false);
        // The raw response is wrapped under a "data" key so it parses into UserGroupResult; a null
        // response becomes the text null inside the wrapper.
        String json = String.format("{\"data\": %s}", new Object[] { honor });
        
        UserGroupResult result = JSonUtils.fromJson(json, UserGroupResult.class);
        if ((result != null) && (result.getData() != null) && (result.getData().size() > 0))
        {
          final Group<UserGroup> userGroups = new Group();
          for (UserGroup group : result.getData()) {
            // Only groups with status 1 are listed. If none qualify, the list stays empty but
            // groupLoadState still becomes 1.
            if (group.getStatus() == 1) {
              userGroups.add(group);
            }
          }
          // The adapter is only updated on the UI thread.
          TopicVisualActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              TopicVisualActivity.this.groupAdapter.setGroup(userGroups);
            }
          });
          TopicVisualActivity.this.groupLoadState = 1;
        }
        else
        {
          TopicVisualActivity.this.groupLoadState = -1;
        }
      }
    });
  }
  
  public void onClick(View v)
  {
    int id = v.getId();
    if (id == R.id.layout_public)
    {
      this.scopeType = 2;
      this.scopeText = getResources().getString(R.string.tip_see_public);
      
      // INVISIBLE hides an unselected tick but keeps its space in the row.
      this.groupListView.setVisibility(View.GONE);
      
      this.publicCheck.setVisibility(View.VISIBLE);
      this.publicCheck.setImageResource(R.drawable.seleted_yes);
      this.oneselfCheck.setVisibility(View.INVISIBLE);
      this.atCheck.setVisibility(View.INVISIBLE);
    }
    else if (id == R.id.layout_onsself)
    {
      this.scopeType = 3;
      this.scopeText = getResources().getString(R.string.tip_see_oneself);
      
      this.groupListView.setVisibility(View.GONE);
      
      this.oneselfCheck.setVisibility(View.VISIBLE);
      this.oneselfCheck.setImageResource(R.drawable.seleted_yes);
      this.publicCheck.setVisibility(View.INVISIBLE);
      this.atCheck.setVisibility(View.INVISIBLE);
    }
    else if (id == R.id.layout_at)
    {
      this.scopeType = 4;
      this.scopeText = getResources().getString(R.string.tip_see_at);
      
      this.groupListView.setVisibility(View.GONE);
      
      this.atCheck.setVisibility(View.VISIBLE);
      this.atCheck.setImageResource(R.drawable.seleted_yes);
      this.publicCheck.setVisibility(View.INVISIBLE);
      this.oneselfCheck.setVisibility(View.INVISIBLE);
    }
    else if (id == R.id.layout_group)
    {
      this.scopeType = 1;
      this.scopeText = getResources().getString(R.string.tip_see_group);
      
      this.atCheck.setVisibility(View.INVISIBLE);
      this.publicCheck.setVisibility(View.INVISIBLE);
      this.oneselfCheck.setVisibility(View.INVISIBLE);
      // While loading (0), or when nothing came back (-1), the group row shows a toast instead of
      // the list.
      if (this.groupLoadState == 0) {
        this.groupListView.setVisibility(View.GONE);
        T.showLongRes(this, R.string.tip_user_group_not_load_complete);
      } else if (this.groupLoadState == -1) {
        this.groupListView.setVisibility(View.GONE);
        T.showLongRes(this, R.string.tip_user_group_no_data);
      } else if (this.groupLoadState == 1) {
        // 0 is View.VISIBLE, so once groups have loaded each tap on the group row flips the list
        // between shown and hidden.
        if (this.groupListView.getVisibility() != 0) {
          this.groupListView.setVisibility(View.VISIBLE);
        } else {
          this.groupListView.setVisibility(View.GONE);
        }
      }
    }
  }
  
  public boolean isGroupSelected(String id)
  {
    return this.selectedGroupIds.contains(id);
  }
  
  /**
   * Walks the groups in adapter order and joins the names of the selected ones with commas. For
   * example, groups A (id 5), B (id 7) and C (id 9) with selected ids [9, 5] give "A,C". Returns
   * "" when nothing is selected or loaded.
   */
  private String getSelectedGroupNames()
  {
    StringBuffer groupNames = new StringBuffer();
    
    Group<UserGroup> groups = this.groupAdapter.getGroup();
    if ((groups != null) && (groups.size() > 0)) {
      for (UserGroup group : groups) {
        if (isGroupSelected(group.getGroupId())) {
          if (groupNames.length() != 0) {
            groupNames.append(",");
          }
          groupNames.append(group.getGroupName());
        }
      }
    }
    return groupNames.toString();
  }
  
  /**
   * Adding an id that is already present, or removing one that is absent, does nothing, so the
   * list never holds duplicates.
   */
  private void updateSelection(List<String> selectedIds, String id, boolean isSelected)
  {
    if (isSelected)
    {
      if (!selectedIds.contains(id)) {
        selectedIds.add(id);
      }
    }
    else if (selectedIds.contains(id)) {
      selectedIds.remove(id);
    }
  }
  
  class UserGroupAdapter
    extends BaseGroupAdapter<UserGroup>
  {
    private LayoutInflater mInflater;
    
    public UserGroupAdapter(Context context)
    {
      super(context);
      this.mInflater = LayoutInflater.from(context);
    }
    
    /**
     * Rows are recycled through ChildViewHolder. Every bind reattaches the click listener, so it
     * refers to the group now at this position and not the one the row showed before.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ChildViewHolder holder = null;
      if (convertView == null)
      {
        convertView = this.mInflater.inflate(R.layout.user_group_item_layout, null);
        holder = new ChildViewHolder();
        holder.rowLayout = convertView.findViewById(R.id.user_group_item_rl);
        holder.checkIcon = ((ImageView)convertView.findViewById(R.id.iv_group_choose));
        holder.nameText = ((TextView)convertView.findViewById(R.id.tv_group_name));
        convertView.setTag(holder);
      }
      else
      {
        holder = (ChildViewHolder)convertView.getTag();
      }
      // The row carries its own check icon as a tag keyed by the row's id, and the click listener
      // reads it back from the clicked view.
      holder.rowLayout.setTag(R.id.user_group_item_rl, holder.checkIcon);
      
      final UserGroup group = (UserGroup)getItem(position);
      final String groupId = group.getGroupId();
      
      holder.nameText.setText(group.getGroupName());
      
      boolean isSelected = TopicVisualActivity.this.isGroupSelected(groupId);
      holder.checkIcon.setImageResource(isSelected ? R.drawable.btn_check_on_normal : R.drawable.btn_check_off_normal);
      
      holder.rowLayout.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          ImageView imageView = (ImageView)v.getTag(R.id.user_group_item_rl);
          boolean isSelected = TopicVisualActivity.this.isGroupSelected(groupId);
          // The selection is read before it changes, so the icon is set to the opposite state and
          // updateSelection then stores the same flip. For example, an unticked group gets the on
          // icon and its id added.
          imageView.setImageResource(isSelected ? R.drawable.btn_check_off_normal : R.drawable.btn_check_on_normal);
          TopicVisualActivity.this.updateSelection(TopicVisualActivity.this.selectedGroupIds, groupId, !isSelected);
        }
      });
      return convertView;
    }
    
    class ChildViewHolder
    {
      View rowLayout;
      ImageView checkIcon;
      TextView nameText;
      
      ChildViewHolder() {}
    }
  }
}
