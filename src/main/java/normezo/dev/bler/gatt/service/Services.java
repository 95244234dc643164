/*
 * Creates the service wrappers for a GattPeripheral and works out which known service interfaces a
 * device offers. The factory methods each log the peripheral and wrap it in a matching concrete
 * service class. probeServices reads each listed interface's public UUID_SERVICE field by
 * reflection and compares it with the UUID of every discovered GATT service. Each interface whose
 * UUID matches is collected and returned.
 */
package normezo.dev.bler.gatt.service;

import android.bluetooth.BluetoothGattService;

import normezo.dev.bler.core.GattPeripheral;
import normezo.dev.util.Logdog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class Services {
	/**
	 * Each factory below logs the peripheral through Logdog and passes it to a new concrete
	 * service object. The class keeps no state, so every call returns a fresh instance.
	 */
	public static IAuthService newAuthService(GattPeripheral periph) {
		Logdog.TRACE_CALL(periph);
		return new AuthService(periph);
	}
	
	public static IImmediateAlertService newImmediateAlertService(GattPeripheral periph) {
		Logdog.TRACE_CALL(periph);
		return new ImmediateAlertService(periph);
	}
	
	public static IPedometerService newPedometerService(GattPeripheral periph) {
		Logdog.TRACE_CALL(periph);
		return new PedometerService(periph);
	}
	
	public static IAccelerometerService newAccelerometerService(GattPeripheral periph) {
		Logdog.TRACE_CALL(periph);
		return new AccelerometerService(periph);
	}
	
	public static IAdvDataControlService newAdvDataControlService(GattPeripheral periph) {
		Logdog.TRACE_CALL(periph);
		return new AdvDataControlService(periph);
	}
	
	public static IGenericAccessService newGenericAccessService(GattPeripheral periph) {
		Logdog.TRACE_CALL(periph);
		return new GenericAccessService(periph);
	}
	
	public static IDeviceInformationService newDeviceInformationService(GattPeripheral periph) {
		Logdog.TRACE_CALL(periph);
		return new DeviceInformationService(periph);
	}

	public static IConnectionParameterUpdateService newConnectionParameterUpdateService(GattPeripheral periph) {
		Logdog.TRACE_CALL(periph);
		return new ConnectionParameterUpdateService(periph);
	}
	
	public static List<Class<?>> probeServices(List<BluetoothGattService> supportedServices) {
		Logdog.TRACE_CALL(supportedServices);
		// List of availableServices
		List<Class<?>> services = new ArrayList<Class<?>>();
		// Service interfaces that can be matched by their UUID_SERVICE field
		Class<?>[] classesInterface = {
				IAccelerometerService.class,
				IAdvDataControlService.class,
				IAuthService.class,
				IDeviceInformationService.class,
				IGenericAccessService.class,
				IImmediateAlertService.class,
				IPedometerService.class
		};
	 	// The outer loop walks the services and the inner loop the interfaces, so results follow
	 	// the order of supportedServices. A UUID that appears twice adds the same class twice.
	 	for (BluetoothGattService service : supportedServices) {
 			for (Class<?> clazz : classesInterface) {
 				try {
	 				// The field is static, so get ignores its argument. A missing or inaccessible
	 				// field only prints a stack trace, and the loop moves on to the next
	 				// interface.
	 				Field fieldServiceUUID = clazz.getField("UUID_SERVICE");
	 				// Compare uuids
	 				if (service.getUuid().equals(fieldServiceUUID.get(clazz))) {
	 					Logdog.INFO("AVAILABLE SERVICE: " + clazz.getSimpleName());
	 					services.add(clazz);
	 				}
	 			} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
 			}
		}
	 	// No matching service yields null rather than an empty list
	 	if (services.isEmpty()) {
	 		services = null;
	 	}
		return services;
	}
}
