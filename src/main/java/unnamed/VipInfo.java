/*
 * Flag and type values with a toString that prints all five fields in declaration order.
 */
package unnamed;

public class VipInfo {
   public String gainUseTimeType;
   public int isAppMarket;
   public int isShowBbs;
   public int isShowTaste;
   public int isShowDialogOnOff;

   @Override
   public String toString() {
      return "ChargeChannelBean{gainUseTimeType='"+gainUseTimeType+'\''+", isAppMarket="+isAppMarket+", isShowBbs="+isShowBbs+", isShowTaste="+isShowTaste+", isShowDialogOnOff='"+isShowDialogOnOff+'\''+'}';
   }
}
