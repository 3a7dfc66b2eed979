/*
 * Syncs a company's address book from the server into the local ORMLite database and reads member
 * names back from it. syncAddressBook drives the flow. It fetches from a URL built with the stored
 * renew time, prunes departments without members, builds units, and queues saveUnits on the shared
 * thread pool. It then stores the server's select time as the next renew time. saveUnits replaces
 * rows by deleting before inserting, and skips members of departments marked removed.
 */
package com.fenlario.activity.address;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.fenlario.Global;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.DepartmentResult;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.fenlario.model.address.OrganizationMembersResult;
import com.valvanor.tiananyungu.CCApplicationDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressUtil {
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    private Context mContext;

    public AddressUtil(Context context) {
        this.mContext = context;
    }

    public String getUrl() {
        // An empty stored time is turned into null, so a missing time and an empty time both reach
        // addressBookUrl as null.
        String updateTime = Global.getAddressRenewTime(mContext, Global.getCompanyId());
        if (updateTime != null && updateTime.length() == 0) {
            updateTime = null;
        }
        return HttpParameters.addressBookUrl(Global.getCompanyId(), updateTime);
    }

    public String getUserUrl() {
        // Unlike getUrl, this uses resolveCompanyId and passes an empty stored time through
        // unchanged.
        String updateTime = Global.getAddressRenewTime(mContext, Global.resolveCompanyId());
        return HttpParameters.addressBookUrl(Global.resolveCompanyId(), updateTime);
    }

    /**
     * Removes departments with empty member lists.
     * Returns true if any department is left after pruning.
     */
    public boolean pruneEmptyDepartments(List<DepartmentResult> departments) {
        // Turns true once a department with members is kept; for example [A with 2 members, B with
        // null, C with 0] leaves [A] and returns true.
        boolean hasChanged = false;
        if (departments != null && departments.size() != 0) {
            Iterator<DepartmentResult> depIt = departments.iterator();
            while (depIt.hasNext()) {
                DepartmentResult dep = depIt.next();
                List<Member> members = dep.getOwnMembers();
                if (members == null || members.size() == 0) {
                    // Removing through the iterator edits the caller's list in place without a
                    // ConcurrentModificationException.
                    depIt.remove();
                } else {
                    hasChanged = true;
                }
            }
            Log.i("AddressTabFragment", "AddressTabFragment---getResult--hasChanged---" + hasChanged);
        }
        return hasChanged;
    }

    public void saveUnitsInBackground(final List<AddressInfoHelper.Unit> units) {
        if (units == null || units.size() == 0) {
            return;
        }
        CCApplicationDelegate.getInstance();
        // One pool task saves every unit in list order, so this method returns before anything is
        // written.
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (AddressInfoHelper.Unit unit : units) {
                    saveUnits(unit.organizations, unit.members);
                }
            }
        });
    }

    private void saveUnits(List<Organization> organizations, List<List<Member>> members) {
        // Filled by the organization loop and read by the member loop, so organizations must be
        // handled first; it only covers the unit passed to this call.
        List<String> removedDeps = new ArrayList<String>();

        if (organizations != null) {
            try {
                Dao<Organization, String> dao = DBHelper.getInstance().getDao(Organization.class);
                for (Organization dep : organizations) {
                    // Deleting first lets a kept organization be replaced by its new copy and a
                    // removed one simply vanish; one exception stops the rest of this loop, yet
                    // the member loop still runs.
                    dao.deleteById(dep.getId());
                    if (!AddressInfoHelper.isOrganizationRemoved(dep)) {
                        dao.create(dep);
                    } else {
                        removedDeps.add(dep.getId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (members != null) {
            try {
                Dao<Member, String> dao = DBHelper.getInstance().getDao(Member.class);
                for (List<Member> innerList : members) {
                    if (innerList == null) continue;
                    for (Member member : innerList) {
                        if (member.getId() == null) continue;
                        // Every member with an id is deleted, then reinserted only if it is not
                        // marked removed and its department is not in removedDeps, e.g. a member
                        // of department D is dropped when D was removed in this unit.
                        deleteMember(dao, member);
                        if (!AddressInfoHelper.isMemberRemoved(member)) {
                            if (!removedDeps.contains(member.getDeptId())) {
                                dao.create(member);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteMember(Dao<Member, String> dao, Member member) {
        try {
            DeleteBuilder<Member, String> builder = dao.deleteBuilder();
            // Matching both company id and member id leaves a row with the same id under another
            // company untouched; failures are only printed, so the caller still tries to insert.
            builder.where().eq("compId", member.getCompId()).and().eq("_id", member.getId());
            dao.delete(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<Member> queryMembersByUserId(String userId) {
        List<Member> result = null;
        try {
            Dao<Member, String> dao = DBHelper.getInstance().getDao(Member.class);
            result = dao.queryBuilder().where().eq("userId", userId).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String queryMemberName(String userId) {
        List<Member> members = queryMembersByUserId(userId);
        // Only the first match counts; no match, a failed query or a blank name all give the empty
        // string.
        if (members != null && members.size() > 0) {
            Member member = members.get(0);
            if (member != null && !TextUtils.isEmpty(member.getName())) {
                return member.getName();
            }
        }
        return "";
    }

    /**
     * Builds the full photo URL of every member; the result is not used.
     */
    public void prefetchPhotoUrls(List<AddressInfoHelper.Unit> units) {
        for (AddressInfoHelper.Unit unit : units) {
            for (List<Member> innerList : unit.members) {
                if (innerList == null) continue;
                for (Member member : innerList) {
                    if (member.getPhotoUrl() != null) {
                        String url = Global.getBaseFileServer() + member.getPhotoUrl();
                    }
                }
            }
        }
    }

    public void syncAddressBook() {
        // Set to 1 before the request; this method assigns no other value on any return path.
        CCApplicationDelegate.mAddressLoadState = 1;
        OrganizationMembersResult result = HttpApi.getInstance(mContext)
                .doGetRequest(getUrl(), OrganizationMembersResult.class, false, false);
        if (result == null) {
            return;
        }
        // A failed request, no department with members, or no units ends the sync without saving
        // and without moving the renew time.
        boolean hasData = pruneEmptyDepartments(result.getAddressBook());
        if (!hasData) {
            return;
        }
        List<AddressInfoHelper.Unit> units = AddressInfoHelper.buildUnitsFromMembers(Global.getCompanyId(), result);
        if (units == null || units.size() == 0) {
            return;
        }
        prefetchPhotoUrls(units);
        saveUnitsInBackground(units);
        String selectTime = result.getSelectTime();
        // The renew time advances only for an Activity context that is not finishing and a
        // non-blank select time, and it is written right after the save is queued, not after the
        // save finishes.
        if (mContext != null && (mContext instanceof Activity) && !((Activity) mContext).isFinishing()
                && selectTime != null && selectTime.trim().length() > 0) {
            Global.saveAddressRenewTime(mContext, Global.getCompanyId(), selectTime);
        }
    }
}
