/*
 * Record for one row of the ciudades table, built by QuranDatabase.cursorToCity in column order:
 * id, name, coordinates, admin code, region, offset and country.
 */
package quran.text;

public class CityRecord {
    public int id;
    public String name;
    public double latitude;
    public double longitude;
    public String adminCode;
    public String region;
    public double offset;
    public String country;

    public CityRecord(int id, String name, double latitude, double longitude, String adminCode, String region,
                      double offset, String country) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.adminCode = adminCode;
        this.region = region;
        this.offset = offset;
        this.country = country;
    }

    @Override
    public String toString() {
        return name;
    }
}
