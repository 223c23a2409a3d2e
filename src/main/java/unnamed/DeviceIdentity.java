package unnamed;

/**
 * The guest's device identity kept per VM (VmProfileStore) and for the app (AbstractHardwareSetup):
 * manufacturer, model and brand, language and country.
 */
public class DeviceIdentity {
    private String vmosManufacturer;
    private String vmosModel;
    private String vmosBrand;
    private String vmosLanguage;
    private String vmosCountry;

    public String getVmosManufacturer() {
        return vmosManufacturer;
    }

    public void setVmosManufacturer(String vmosManufacturer) {
        this.vmosManufacturer = vmosManufacturer;
    }

    public String getVmosModel() {
        return vmosModel;
    }

    public void setVmosModel(String vmosModel) {
        this.vmosModel = vmosModel;
    }

    public void setVmosBrand(String vmosBrand) {
        this.vmosBrand = vmosBrand;
    }

    public void setVmosLanguage(String vmosLanguage) {
        this.vmosLanguage = vmosLanguage;
    }

    public void setVmosCountry(String vmosCountry) {
        this.vmosCountry = vmosCountry;
    }
}
