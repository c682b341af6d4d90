/*
 * Plain data holder: text content, a list of ProgramImageBean entries and an int named remarked.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

@NetData
public class DynamicAddParm {
    public String content;
    public List<ProgramImageBean> dynamicImageAddDtos;
    public int remarked;
}
