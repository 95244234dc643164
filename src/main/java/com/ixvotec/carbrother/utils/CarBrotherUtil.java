/*
 * Reads every phone-number row from the device contacts provider and returns them as Contact
 * objects inside a ResultInfo. The single method queries the Phone content URI with no projection,
 * filter or sort order. It walks the cursor, cleans each number and copies the display name and
 * number into a new Contact per row. A person with two numbers therefore appears twice in the
 * list.
 */
package com.ixvotec.carbrother.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ixvotec.carbrother.bean.Contact;
import com.ixvotec.carbrother.bean.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarBrotherUtil {
    //区分Tel和contact
    public static ResultInfo<Contact> getTelNumListFromPhone(Context context) {
        ResultInfo<Contact> listInfo=new ResultInfo<Contact>();
        List<Contact> datalistInfo= new ArrayList<Contact>();
        HashMap<String, String> phoneNumberContactMap = new HashMap<String, String>();
        Contact contactInfo = null;
        ContentResolver cr = context.getContentResolver();
        // A null cursor skips the loop entirely, and the returned ResultInfo then has no list set.
        Cursor phones = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                null, null);
        if (phones != null) {
            while (phones.moveToNext()) {
                contactInfo=new Contact();
                int phoneFieldColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameFieldColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String phoneNumber = phones.getString(phoneFieldColumnIndex);
                String phoneContact = phones.getString(nameFieldColumnIndex);
                // A null number skips all cleanup and is stored on the Contact as null.
                if (phoneNumber != null)
                     phoneNumber = phoneNumber.replaceAll("-", "");
                Logger.i("sss","phoneNumber="+phoneNumber+"phoneContact="+phoneContact);
                // Example: "+86 138-0000-0000" loses its dashes, then its spaces, giving
                // "+8613800000000", and the prefix cut then leaves "13800000000".
                if ((phoneNumber != null) && (phoneNumber.length() > 0)) {
                    phoneNumber = phoneNumber.replaceAll(" ", "");//去除空格
                    if (phoneNumber.startsWith("+86")) {//去除+86开头
                        phoneNumber = phoneNumber.substring(phoneNumber.indexOf("+86")
                                + "+86".length());
                    }

                }
                phoneNumberContactMap.put(phoneNumber, phoneContact);
                contactInfo.setName(phoneContact);
                contactInfo.setTelphone(phoneNumber);
                datalistInfo.add(contactInfo);
            }
            listInfo.setListInfo(datalistInfo);
            phones.close();
        }


        return listInfo;
    }

}
