package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/** Puts MicroEmulator's in-memory record store manager behind javax.microedition.rms for tests. */
final class TestRms {
    static synchronized void start() {
        if (MIDletBridge.getMicroEmulator() != null) {
            return;
        }
        final MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
        MicroEmulator emulator = (MicroEmulator) Proxy.newProxyInstance(TestRms.class.getClassLoader(),
                new Class[] { MicroEmulator.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getRecordStoreManager") ? manager : null;
                    }
                });
        manager.init(emulator);
        MIDletBridge.setMicroEmulator(emulator);
    }
}
