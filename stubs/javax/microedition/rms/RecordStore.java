/*
 * Stand-in for the phone's J2ME record store (javax.microedition.rms), with only what AndSms calls.
 * No checked exceptions, and openRecordStore(name, false) answers null when there is no such store.
 * Stores are kept in memory, by name, for as long as the process runs. java.* only: Robolectric
 * loads javax.* outside its sandbox, where android classes don't work.
 */
package javax.microedition.rms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordStore
{
  private static final Map<String, RecordStore> STORES = new HashMap<>();

  private final List<byte[]> records = new ArrayList<>();

  private RecordStore()
  {
  }

  public static synchronized RecordStore openRecordStore(String name, boolean create)
  {
    RecordStore store = STORES.get(name);
    if (store == null && create)
    {
      store = new RecordStore();
      STORES.put(name, store);
    }
    return store;
  }

  /** Record ids start at 1. */
  public synchronized int addRecord(byte[] data, int offset, int length)
  {
    records.add(Arrays.copyOfRange(data, offset, offset + length));
    return records.size();
  }

  public synchronized void setRecord(int id, byte[] data, int offset, int length)
  {
    records.set(id - 1, Arrays.copyOfRange(data, offset, offset + length));
  }

  public synchronized byte[] getRecord(int id)
  {
    return records.get(id - 1).clone();
  }

  public void closeRecordStore()
  {
  }
}
