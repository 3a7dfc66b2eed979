/*
 * Turns organization and address-book responses into Units: a company id plus parallel lists,
 * where members.get(i) holds the members of organizations.get(i). buildUnits flattens each company
 * tree depth-first into FlatOrganization nodes, then attachMembers adds one copy of a member for
 * each membership link that is neither deleted nor removed. buildUnitsFromMembers builds a single
 * Unit from a flat department list, and groupMembersByDept sorts existing members into department
 * buckets. A status of -1 marks a removed member or organization. The call dialog here does not
 * dial; it posts a CallEvent on the default EventBus.
 */
package com.fenlario.activity.address;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.fenlario.common.entity.UserGroup;
import com.fenlario.common.utils.reflect.ReflectUtils;
import com.fenlario.model.address.Department;
import com.fenlario.model.address.DepartmentResult;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.MemberDept;
import com.fenlario.model.address.Organization;
import com.fenlario.model.address.OrganizationMembersResult;
import com.fenlario.model.address.OrganizationResult;
import com.fenlario.model.address.OrganizationStampResult;
import com.fenlario.model.address.OrganizationTreeResult;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.CallEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddressInfoHelper {
    public static final String EXTRA_MODE = "mode";
    /**
     * 普通打开模式
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    public static final int CHOICE_SINGLE = 0;
    public static final int CHOICE_MULTI = 1;
    /**
     * A mutable static shared by every caller; nothing in this class writes it.
     */
    public static boolean multiSelect;
    public static final int TYPE_MEMBER = 0;
    public static final int TYPE_GROUP = 1;

    /**
     * 各个模式中参数的KEY
     */

    public static final String EXTRA_CHOICE = "choice";
    public static final String EXTRA_GROUP_CHOICE = "groupChoice";
    public static final String EXTRA_IDS = "ids";
    public static final String EXTRA_NAMES = "names";
    public static final String EXTRA_MEMBERS = "members";
    public static final String EXTRA_GROUP_IDS = "groupIds";
    public static final String EXTRA_GROUP_NAMES = "groupNames";
    public static final String EXTRA_EXCLUDE = "exclude";
    public static final String EXTRA_PART_IN_TYPE = "partInType";


    /**
     * 更新通讯录的广播
     */
    public static final String ACTION_UPDATE = "com.fenlario.address.update";



    /**
     * organizations and members are index-aligned. Every builder here adds exactly one member list
     * for each organization, empty if it has no members.
     */
    public static class Unit {
        List<Organization> organizations;
        List<List<Member>> members;
        String companyId;
    }

    /**
     * One tree node with its membership links, plus the member copies that attachMembers adds
     * later.
     */
    private static class FlatOrganization {
        Organization organization;
        List<MemberDept> memberDepts;
        List<Member> members;
    }

    public void buildFlatOrganizations(OrganizationResult result) {
        if (result == null || result.getRows() == null) {
            return;
        }
        List<FlatOrganization> orgList = new ArrayList<>();
        OrganizationResult.Rows rows = result.getRows();
        for (Organization organization : rows.getCompanies()) {
            flattenOrganization(orgList, organization);
        }
        attachMembers(orgList, rows.getMembers());
    }

    /**
     * Each company gets its own flat list, so its members are attached and split into a separate
     * Unit. A null result or null rows gives an empty list.
     */
    public static List<Unit> buildUnits(OrganizationTreeResult result) {
        List<Unit> units = new ArrayList<>();
        if (result == null || result.getRows() == null) {
            return units;
        }
        OrganizationTreeResult.Rows rows = result.getRows();
        for (Organization company : rows.getCompanies()) {
            List<FlatOrganization> organizations = new ArrayList<>();
            flattenOrganization(organizations, company);
            attachMembers(organizations, rows.getMembers());
            Unit unit = new Unit();
            unit.companyId = company.getId();
            unit.organizations = extractOrganizations(organizations);
            unit.members = extractMemberLists(organizations);
            units.add(unit);
        }
        return units;
    }

    /**
     * Returns one bucket per organization, in the same order; a null organization list gives null.
     * A member whose dept id matches no organization, or whose status is -1, is dropped. For
     * example, with organizations D1 and D2, a member in D2 goes into bucket 1 and its deptName is
     * set on the original object to D2's name.
     */
    public static List<List<Member>> groupMembersByDept(List<Organization> organizations, List<Member> members) {
        if (organizations == null) {
            return null;
        }
        List<List<Member>> deptMembers = new ArrayList<>();
        for (int i = 0; i < organizations.size(); i++) {
            deptMembers.add(new ArrayList<Member>());
        }

        if (members != null) {
            for (Member member : members) {
                int deptIndex = indexOfDept(organizations, member);
                if (deptIndex != -1 && !isMemberRemoved(member)) {
                    member.setDeptName(organizations.get(deptIndex).getName());
                    deptMembers.get(deptIndex).add(member);
                }
            }
        }

        return deptMembers;
    }


    /**
     * Always returns a list with exactly one Unit. Each department becomes an Organization tagged
     * with companyId. A department with no own members still gets an empty list, so the indexes
     * stay aligned. Members that are null or have a null id are skipped; the others are changed in
     * place.
     */
    public static List<Unit> buildUnitsFromMembers(String companyId, OrganizationMembersResult result) {
        List<Unit> units = new ArrayList<>();
        Unit unit = new Unit();
        unit.companyId = companyId;
        unit.organizations = new ArrayList<>();
        unit.members = new ArrayList<>();
        units.add(unit);
        if (result.getAddressBook() != null && result.getAddressBook().size() > 0) {
            for (DepartmentResult de : result.getAddressBook()) {
                Organization org = new Organization();
                org.setId(de.getId());
                org.setName(de.getName());
                org.setThisCompanyId(companyId);
                org.setOrderIndex(de.getOrderIndex());
                org.setStatus(de.getStatus());
                unit.organizations.add(org);
                if (de.getOwnMembers() != null) {
                    List<Member> mems = new ArrayList<>();
                    for (Member m : de.getOwnMembers()) {
                        if (m == null || m.getId() == null) {
                            continue;
                        }
                        m.setCompId(companyId);
                        m.setDeptId(de.getId());
                        m.setDeptName(de.getName());
                        m.setOrderIndex(m.getOrderIndex());
                        m.setStatus(m.getStatus());
                        // Turns the group lists into the comma strings that the detail screen
                        // passes on to GroupUserActivity.
                        m.setUserGroupStr(joinGroupNames(m.getGroupList()));
                        m.setInvalidUserGroupStr(joinGroupNames(m.getInvalidGroupList()));
                        mems.add(m);
                    }
                    unit.members.add(mems);
                } else {
                    unit.members.add(new ArrayList<Member>());
                }
            }
        }

        return units;
    }

    /**
     * True as soon as any department, or any department nested inside it at any depth, has at
     * least one member. A null response or null department list gives false.
     */
    public static boolean hasAnyMember(OrganizationStampResult departmentsResponse) {
        if (departmentsResponse == null) {
            return false;
        }
        List<Department> departments = departmentsResponse.getDepartments();
        if (departments == null) {
            return false;
        }
        for (Department department : departments) {
            if (departmentHasMembers(department)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pre-order traversal: each parent is added before its children, so a company is always first
     * in its own list. The node stores a copy made through ReflectUtils, while memberDepts still
     * refers to the response's own list.
     */
    private static void flattenOrganization(List<FlatOrganization> result, Organization organization) {
        FlatOrganization flatOrganization = new FlatOrganization();
        flatOrganization.organization = copyOrganization(organization);
        flatOrganization.memberDepts = organization.getMemberDepts();
        flatOrganization.members = new ArrayList<>();
        result.add(flatOrganization);

        List<Organization> children = organization.getOrganizations();
        if (children != null) {
            for (Organization child : children) {
                flattenOrganization(result, child);
            }
        }
    }

    /**
     * Linear search that returns the first member with an equal id, or null.
     */
    private static Member findMemberById(List<Member> members, String id) {
        for (Member member : members) {
            if (member.getId().equals(id)) {
                return member;
            }
        }
        return null;
    }

    private static Organization copyOrganization(Organization organization) {
        Organization copy = new Organization();
        ReflectUtils.populateFields(ReflectUtils.toMap(organization), copy);
        return copy;
    }

    /**
     * Checks direct members first, then recurses into sub-departments, stopping at the first hit.
     */
    private static boolean departmentHasMembers(Department department) {
        List<Member> members = department.getMembers();
        if (members != null && members.size() > 0) {
            return true;
        }
        List<Department> subDepartments = department.getSubDept();
        if (subDepartments != null && subDepartments.size() > 0) {
            for (Department subDepartment : subDepartments) {
                if (departmentHasMembers(subDepartment)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each link that is not deleted, looks up the member by its member id and skips it if it
     * is missing or has status -1. Copying means a person in two departments becomes two objects,
     * each with its own deptId and deptName. The cost grows as links times members, because of the
     * linear lookup.
     */
    private static void attachMembers(List<FlatOrganization> organizations,
                                      List<Member> members) {

        for (FlatOrganization organization : organizations) {
            List<MemberDept> memberDepts = organization.memberDepts;
            if (memberDepts != null) {
                for (MemberDept memberDept : memberDepts) {
                    if (isMemberDeptDeleted(memberDept)) {
                        continue;
                    }
                    Member member = findMemberById(members, memberDept.getMbrId());
                    if (member != null && !isMemberRemoved(member)) {
                        Member copy = new Member();
                        ReflectUtils.populateFields(ReflectUtils.toMap(member), copy);
                        copy.setDeptId(memberDept.getDepId());
                        // deptId comes from the link and deptName from the node it belongs to.
                        copy.setDeptName(organization.organization.getName());
                        organization.members.add(copy);
                    }
                }
            }
        }
    }

    /**
     * Keeps the flattening order, which the member lists from extractMemberLists share.
     */
    public static List<Organization> extractOrganizations(List<FlatOrganization> flatOrganizations) {
        List<Organization> organizations = new ArrayList<>();
        if (flatOrganizations != null) {
            for (FlatOrganization flatOrganization : flatOrganizations) {
                organizations.add(flatOrganization.organization);
            }
        }
        return organizations;
    }

    public static List<List<Member>> extractMemberLists(List<FlatOrganization> flatOrganizations) {
        List<List<Member>> memberLists = new ArrayList<>();
        if (flatOrganizations != null) {
            for (FlatOrganization flatOrganization : flatOrganizations) {
                memberLists.add(flatOrganization.members);
            }
        }
        return memberLists;
    }

    /**
     * Index of the first organization whose id equals the member's dept id, or -1.
     */
    private static int indexOfDept(List<Organization> organizations, Member member) {
        for (int i = 0; i < organizations.size(); i++) {
            if (organizations.get(i).getId().equals(member.getDeptId())) {
                return i;
            }
        }
        return -1;
    }
    public static boolean isOrganizationRemoved(Organization org) {
        return org.getStatus() == -1;
    }

    public static boolean isMemberDeptDeleted(MemberDept memberDept) {
        // A null isDel counts as not deleted.
        return memberDept.getIsDel() != null && memberDept.getIsDel() ;
    }

    public static boolean isMemberRemoved(Member mem) {
        return mem.getStatus() == -1;
    }


    /**
     * Choosing "call" posts a CallEvent with the phone number. Any dialing is left to EventBus
     * subscribers.
     */
    public static void showCallDialogAndPost(Context context, CharSequence msg, final String phone) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg)
                .setNegativeButton(R.string.call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new CallEvent(phone));
                    }
                })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Resolves the message resource and otherwise behaves like showCallDialogAndPost.
     */
    public static void showCallDialogByRes(Context context, int messageRes, String phone) {
        String msg = context.getResources().getString(messageRes);
        showCallDialogAndPost(context, msg, phone);
    }


    /**
     * Comma-joins the non-empty group names. For example, X, "" and Y give "X,Y". A null or empty
     * list gives "".
     */
    private static String joinGroupNames(List<UserGroup> userGroupList) {
        StringBuffer stringBuffer = new StringBuffer();
        if(userGroupList != null && userGroupList.size() > 0){
            for(UserGroup userGroup : userGroupList){
                if(TextUtils.isEmpty(userGroup.getGroupName())){
                    continue;
                }
                if(stringBuffer.length() > 0) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(userGroup.getGroupName());
            }
        }
        return stringBuffer.toString();
    }


}
