/*
 * Fills the fields marked with InjectByName with views, matching each field's name to a constant
 * of the same name in the app's generated R.id class. One overload searches an Activity's view
 * tree. The other searches a given content view and assigns into any object.
 */
package com.ixvotec.carbrother.utils;

import android.app.Activity;
import android.view.View;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;

import java.lang.reflect.Field;

public class Injection {

    public static void init(Activity activity) {
        try {
            // R$id is the nested id class, found through the runtime package name; if it cannot be
            // loaded, no field is set.
            Class<?> clazzR = Class.forName(CarBrotherApplication.getContext().getPackageName() +
                    ".R$id");

            // Only fields declared on the class itself are seen, not those inherited from
            // superclasses.
            Field[] fields = activity.getClass().getDeclaredFields();

            for (Field field : fields) {

                if (field.getAnnotation(InjectByName.class) != null) {
                    String name = field.getName();
                    boolean isAccess = field.isAccessible();
                    try {
                        // Example: a field named loading_text reads R.id.loading_text; the
                        // argument to getInt is ignored because the field is static.
                        int id = clazzR.getDeclaredField(name).getInt(clazzR);
                        field.setAccessible(true);
                        // A field with no matching id constant throws and is skipped, keeping its
                        // old value; the original accessibility flag is restored either way.
                        field.set(activity, activity.findViewById(id));
                    } catch (Exception e) {
                    } finally {
                        field.setAccessible(isAccess);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(Object object, View contentView) {
        try {
            Class<?> clazzR = Class.forName(CarBrotherApplication.getContext().getPackageName()
                    + ".R$id");
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {

                if (field.getAnnotation(InjectByName.class) != null) {
                    String name = field.getName();
                    boolean isAccess = field.isAccessible();
                    try {
                        int id = clazzR.getDeclaredField(name).getInt(clazzR);
                        field.setAccessible(true);
                        // Here a failed field lookup is printed, while a failure to load R$id
                        // passes without output.
                        field.set(object, contentView.findViewById(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        field.setAccessible(isAccess);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
