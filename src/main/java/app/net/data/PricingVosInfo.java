package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

import lombok.Data;

/**
 * One priced item with its gold amount, original and current price as ints, three text slots, a
 * trade type and the pay types it accepts.
 */
@NetData
@Data
public class PricingVosInfo {
    public int gold;//金币
    /**
     * An int flag rather than a boolean, so any nonzero value should be treated as true.
     */
    public int highlight;//是否高亮显示;
    public int id;
    public int oriPrice; //原价
    public int price; //现价
    public String t1;
    public String t2;
    public String t3;
    public int tradeType;//商品类型
    public List<Integer> supportPayTypeArrays; //支持支付方式
}
