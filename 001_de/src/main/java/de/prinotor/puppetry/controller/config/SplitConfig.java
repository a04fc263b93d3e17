package de.prinotor.puppetry.controller.config;

import de.prinotor.puppetry.domain.config.MainConfig;
import de.prinotor.puppetry.domain.config.TBAuthConfiguration;
import de.prinotor.puppetry.domain.config.TestData;

import java.util.List;
import java.util.Map;

/**
 * The configuration split into the files of the current layout: the main config, the test data and
 * the TBAuth configuration, with the further test data and test-case sets beside them. The
 * SPLIT_CONFIG migration step builds it from a version 4 configuration.
 * <p>
 * Only the parts that the migration fills and ConfigLocator stores have getters; the element types
 * of the further parts (passed empty by the migration) are left open here.
 */
public class SplitConfig
{
    private final MainConfig mainConfig;
    private final TestData baseData;
    private final TestData extraData;
    private final List<TestData> testDataList;
    private final Map<?, ?> testCases;
    private final List<?> extraTestCases;
    private final Map<?, ?> extraParts1;
    private final Map<?, ?> extraParts2;
    private final TBAuthConfiguration tbAuthConfiguration;

    public SplitConfig(final MainConfig mainConfig, final TestData baseData, final TestData extraData, final List<TestData> testDataList,
                       final Map<?, ?> testCases, final List<?> extraTestCases, final Map<?, ?> extraParts1, final Map<?, ?> extraParts2,
                       final TBAuthConfiguration tbAuthConfiguration)
    {
        this.mainConfig = mainConfig;
        this.baseData = baseData;
        this.extraData = extraData;
        this.testDataList = testDataList;
        this.testCases = testCases;
        this.extraTestCases = extraTestCases;
        this.extraParts1 = extraParts1;
        this.extraParts2 = extraParts2;
        this.tbAuthConfiguration = tbAuthConfiguration;
    }

    public MainConfig getMainConfig()
    {
        return mainConfig;
    }

    public TestData getBaseData()
    {
        return baseData;
    }

    public TBAuthConfiguration getTbAuthConfiguration()
    {
        return tbAuthConfiguration;
    }
}
