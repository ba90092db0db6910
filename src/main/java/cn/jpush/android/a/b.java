/*
 * Reads cell-network data from TelephonyManager and exposes it as ids, flags and JSON. Unless o is
 * set, each getter first calls j(), which resets and refills the shared fields. These fields hold
 * the MCC and MNC parsed from the network operator, the GSM cell id and LAC, and the CDMA base
 * station, system and network ids with coordinates. h() and b() read only CDMA locations, set o on
 * CDMA phones, and append a cell entry to q on each read. d() lists the serving and neighbouring
 * GSM cell ids with their signal values, and c() turns those pairs into a JSON array, or into a
 * single CDMA entry when CDMA data is present.
 */
package cn.jpush.android.a;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.x;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class b
{
  private static final String[] z;

  /**
   * d() pairs this value with the serving cell id as its signal entry.
   */
  int a_3;
  /**
   * b is the CDMA base station id, c the GSM cell id (0 when none is valid), f the LAC, g and i
   * the coordinates, j and k the MCC and MNC, l the network id and m the system id. d and e flag
   * whether CDMA or GSM location data was read.
   */
  private int b;
  private int c;
  private boolean d;
  private boolean e;
  private int f;
  private double g;
  private double i;
  private int j;
  private int k;
  private int l;
  private int m;
  boolean o;
  private String p;
  /**
   * Each CDMA read in h(), j() or b() appends an entry, and nothing here removes any.
   */
  private ArrayList<a> q = new ArrayList<a>();
  private PhoneStateListener h;
  /**
   * Stays null when the constructor's check fails. j() and b() test for that, and the other paths
   * reach n through those methods or directly.
   */
  private TelephonyManager n;

  // Decodes the obfuscated string table.
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
      {
        int key;
        // Each char is XORed with one of five keys picked by its position mod 5. For example,
        // position 7 gives 7 % 5 = 2 and uses 86.
        switch (pos % 5)
        {
        case 0:
          key = 95;
          break;
        case 1:
          key = 86;
          break;
        case 2:
          key = 86;
          break;
        case 3:
          key = 36;
          break;
        default:
          key = 70;
          break;
        }
        chars[pos] = (char)(key ^ chars[pos]);
      }
      decoded[index] = new String(chars).intern();
    }
    z = decoded;
  }

  /**
   * Registers the listener only when the check on context passes. The flag value 18 is
   * LISTEN_SIGNAL_STRENGTH (2) plus LISTEN_CELL_LOCATION (16).
   */
  public b(Context context)
  {
    if (cn.jpush.android.util.a.c(context, z[13]))
    {
      this.h = new c(this);
      this.n = ((TelephonyManager)context.getSystemService(z[12]));
      this.n.listen(this.h, 18);
    }
  }

  /**
   * Returns the string form of a newly built CDMA cell entry and caches it in p. It returns null
   * for non-CDMA phones, for locations that are not CdmaCellLocation, or when anything throws. For
   * example, an operator shorter than 3 chars makes the substring call below throw.
   */
  private String h()
  {
    CellLocation cellLocation = this.n.getCellLocation();
    try
    {
      String operator = this.n.getNetworkOperator();
      int length = operator.length();
      // MCC and MNC are set only for a 5-char operator, for example "46003" gives j=460 and k=3.
      // Other lengths keep the old values.
      if (length == 5)
      {
        this.j = Integer.parseInt(operator.substring(0, 3));
        this.k = Integer.parseInt(operator.substring(3, length));
      }
      if (this.n.getPhoneType() == 2)
      {
        this.o = true;
        if (cellLocation instanceof CdmaCellLocation)
        {
          if (cellLocation != null)
          {
            CdmaCellLocation cdmaLocation = (CdmaCellLocation)cellLocation;
            // Raw values are divided by 14400.0, so 1728000 becomes 120.0.
            this.g = (cdmaLocation.getBaseStationLatitude() / 14400.0D);
            this.i = (cdmaLocation.getBaseStationLongitude() / 14400.0D);
            this.m = cdmaLocation.getSystemId();
            this.b = cdmaLocation.getBaseStationId();
            this.l = cdmaLocation.getNetworkId();
            String message = ""+this.m;
            x.c();
            message = ""+this.b;
            x.c();
            message = ""+this.l;
            x.c();
            a cell = new a();
            cell.a(this.b);
            cell.d(this.l);
            cell.c(this.m);
            cell.b(Integer.parseInt(operator.substring(0, 3)));
            cell.a(z[4]);
            this.q.add(cell);
            message = ""+cell.a();
            x.b();
            this.p = cell.toString();
            return this.p;
          }

        }
      }
    }
    catch (Exception exception)
    {
    }
    return null;
  }

  /**
   * Returns the GSM cell id after a refresh, or 0 when j() found no valid GSM cell.
   */
  private int i()
  {
    if (!this.o)
      j();
    return this.c;
  }

  /**
   * Clears the flags, the GSM ids and the MCC/MNC first, so an early return or exception leaves
   * zeros and false instead of stale data. The CDMA fields are overwritten only on a CDMA read.
   */
  private void j()
  {
    this.e = false;
    this.d = false;
    this.c = 0;
    this.f = 0;
    this.j = 0;
    this.k = 0;
    if (this.n == null)
      return;
    CellLocation cellLocation = this.n.getCellLocation();

    if (cellLocation == null)
      return;
    if ((this.n.getPhoneType() == 1) && ((cellLocation instanceof GsmCellLocation)))
    {
      this.e = true;
      GsmCellLocation gsmLocation = (GsmCellLocation)cellLocation;
      int cid = gsmLocation.getCid();
      // A cell id of -1, 0 or 65535 is rejected and leaves c and f at 0.
      if ((cid > 0) && (cid != 65535))
      {
        this.c = cid;
        this.f = gsmLocation.getLac();
      }
    }
    try
    {
      String operator = this.n.getNetworkOperator();
      int length = operator.length();
      if (length == 5)
      {
        this.j = Integer.parseInt(operator.substring(0, 3));
        this.k = Integer.parseInt(operator.substring(3, length));
      }
      if (this.n.getPhoneType() == 2)
      {
        if ((cellLocation instanceof CdmaCellLocation))
        {
          if (cellLocation != null)
          {
            CdmaCellLocation cdmaLocation = (CdmaCellLocation)cellLocation;
            this.g = (cdmaLocation.getBaseStationLatitude() / 14400.0D);
            this.i = (cdmaLocation.getBaseStationLongitude() / 14400.0D);

            this.m = cdmaLocation.getSystemId();
            this.b = cdmaLocation.getBaseStationId();
            this.l = cdmaLocation.getNetworkId();
            String message = ""+this.m;
            x.c();
            message = ""+this.b;
            x.c();
            message = ""+this.l;
            x.c();
            a cell = new a();
            cell.a(this.b);
            cell.d(this.l);
            cell.c(this.m);
            // This guard lets an operator shorter than 3 chars skip the country code instead of
            // throwing, as h() and b() would.
            if ((operator != null) && (operator.length() >= 3))
            {
              int countryCode = Integer.parseInt(operator.substring(0, 3));
              cell.b(countryCode);
            }
            cell.a(z[4]);
            this.q.add(cell);
            message = ""+cell.a();
            x.b();
            this.p = cell.toString();
            this.d = true;
          }
        }
        else
        {
          // Reads the base station data of other CDMA locations through reflection
          Class locationClass = cellLocation.getClass();
          Class[] parameterTypes = new Class[0];
          // If any getter is missing, getMethod throws and the catch below runs, leaving d false.
          // Coordinates read this way are stored raw, without the division by 14400.0.
          Method baseStationIdGetter = locationClass.getMethod(z[3], parameterTypes);
          Method systemIdGetter = locationClass.getMethod(z[0], parameterTypes);
          Method networkIdGetter = locationClass.getMethod(z[1], parameterTypes);
          Object[] arguments = new Object[0];
          this.b = ((Integer)baseStationIdGetter.invoke(cellLocation, arguments)).intValue();
          this.m = ((Integer)systemIdGetter.invoke(cellLocation, arguments)).intValue();
          this.l = ((Integer)networkIdGetter.invoke(cellLocation, arguments)).intValue();
          Method latitudeGetter = locationClass.getMethod(z[5], parameterTypes);
          Method longitudeGetter = locationClass.getMethod(z[2], parameterTypes);

          this.g = ((Integer)latitudeGetter.invoke(cellLocation, arguments)).intValue();
          this.i = ((Integer)longitudeGetter.invoke(cellLocation, arguments)).intValue();
          this.d = true;
        }
      }
    }
    catch (Exception exception)
    {
      x.i();
    }
  }

  /**
   * Returns the CDMA base station id after a refresh. On a GSM phone it keeps the last value,
   * since j() does not clear b.
   */
  public final int a()
  {
    if (!this.o)
      j();
    return this.b;
  }

  /**
   * Does the same CDMA read as h() but returns the JSON array built by the new cell entry. It
   * returns null when n is null, when the phone or location is not CDMA, or on any exception.
   */
  public final JSONArray b()
  {
    if (this.n == null)
      return null;
    CellLocation cellLocation = this.n.getCellLocation();
    try
    {
      String operator = this.n.getNetworkOperator();
      int length = operator.length();
      if (length == 5)
      {
        this.j = Integer.parseInt(operator.substring(0, 3));
        this.k = Integer.parseInt(operator.substring(3, length));
      }
      if (this.n.getPhoneType() == 2)
      {
        this.o = true;
        if (cellLocation instanceof CdmaCellLocation)
        {
          if (cellLocation != null)
          {
            CdmaCellLocation cdmaLocation = (CdmaCellLocation)cellLocation;
            this.g = (cdmaLocation.getBaseStationLatitude() / 14400.0D);
            this.i = (cdmaLocation.getBaseStationLongitude() / 14400.0D);
            this.m = cdmaLocation.getSystemId();
            this.b = cdmaLocation.getBaseStationId();
            this.l = cdmaLocation.getNetworkId();
            String message = ""+this.m;
            x.c();
            message = ""+this.b;
            x.c();
            message = ""+this.l;
            x.c();
            a cell = new a();
            cell.a(this.b);
            cell.d(this.l);
            cell.c(this.m);
            cell.b(Integer.parseInt(operator.substring(0, 3)));
            cell.a(z[4]);
            this.q.add(cell);
            return cell.b();
          }

        }
      }
    }
    catch (Exception exception)
    {
    }
    return null;
  }

  public final JSONArray c()
  {
    JSONArray cells = new JSONArray();
    int[] cellValues = d();
    if (!this.o)
      j();
    // LAC is widened to double, so the JSON value is written as a number such as 4660.0.
    double lac = this.f;
    if (!this.o)
      j();
    int mcc = this.j;
    if (!this.o)
      j();
    int mnc = this.k;
    if ((cellValues == null) || (cellValues.length < 2))
      cellValues = new int[] { this.c, -60 };
    // Steps through index 0, 2 and 4, so at most three id/signal pairs are written.
    for (int index = 0; (index < cellValues.length) && (index <= 4); index += 2)
    {
      JSONObject cellObject;
      int signal = cellValues[index + 1];
      // A signal in 0..31 maps to 2*value-113, for example 20 gives -73. Any other value becomes
      // 0.
      if ((signal >= 0) && (signal <= 31))
        signal = signal * 2 - 113;
      else
        signal = 0;
      try
      {
        cellObject = new JSONObject();
        cellObject.put(z[11], cellValues[index]);
        cellObject.put(z[7], lac);
        cellObject.put(z[10], mcc);
        cellObject.put(z[6], mnc);
        cellObject.put(z[8], signal);
        cellObject.put(z[9], 0);
        cells.put(cellObject);
      }
      catch (Exception exception)
      {
        exception.getMessage();
        x.e();
      }
    }

    
    // When CDMA data was read, the whole array is replaced by one object parsed from h(). If h()
    // fails or its text does not parse, the array built above is kept.
    if (this.e())
    {
      try
      {
        JSONObject cellObject = new JSONObject(this.h());
        cells = new JSONArray().put(cellObject);
      }
      catch (Exception exception)
      {
      }
    }
    return cells;
  }

  /**
   * Returns an empty array when there is no valid GSM cell and just the serving id when there are
   * no neighbours. Otherwise it returns id/signal pairs with the serving cell first. For example,
   * serving cell 100 with a_3=15 and neighbours 200 (rssi 10) and 65535 gives [100, 15, 200, 10].
   * The buffer is sized for every neighbour and then trimmed to the pairs actually kept.
   */
  public final int[] d()
  {
    int[] cellValues;
    if (i() == 0)
    {
      cellValues = new int[0];
    }
    else
    {
      List<NeighboringCellInfo> neighbours = this.n.getNeighboringCellInfo();
      if ((neighbours == null) || (neighbours.size() == 0))
      {
        cellValues = new int[] { i() };
      }
      else
      {
        // Pairs of cell id and signal strength, the serving cell first
        int[] buffer = new int[2 + 2 * neighbours.size()];
        buffer[0] = i();
        buffer[1] = this.a_3;
        int count = 2;
        for (NeighboringCellInfo neighbour : neighbours)
        {
          int cid = neighbour.getCid();
          if ((cid > 0) && (cid != 65535))
          {
            buffer[(count++)] = cid;
            buffer[(count++)] = neighbour.getRssi();
          }
        }

        cellValues = new int[count];
        System.arraycopy(buffer, 0, cellValues, 0, count);
      }
    }
    return cellValues;
  }

  /**
   * True only after a CDMA location was read without error during the last refresh.
   */
  public final boolean e()
  {
    if (!this.o)
      j();
    return this.d;
  }

  /**
   * True when the last refresh found a GSM phone with a GSM location, even if its cell id was
   * rejected.
   */
  public final boolean f()
  {
    if (!this.o)
      j();
    return this.e;
  }

  public final float g()
  {
    // d() runs only for GSM data without CDMA data, and its result is discarded. The returned
    // constant is the same in every case.
    if ((!e()) && (f()))
    {
      d();
    }

    return 1.0653532E09F;
    
  }
}
