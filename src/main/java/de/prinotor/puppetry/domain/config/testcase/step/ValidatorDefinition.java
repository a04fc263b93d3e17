package de.prinotor.puppetry.domain.config.testcase.step;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One check of a step: the validator that performs it (its class name in the validation package,
 * e.g. CallRecognizer) and its parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ValidatorDefinition {

    @XmlAttribute(required = true)
    private String type;

    @XmlElement(name = "param")
    private final List<StepParameter> params = new ArrayList<>();

    public String getType() {
        return type;
    }

    /**
     * The parameters by name, as the validator reads them.
     */
    public Map<String, Object> getParameters() {
        Map<String, Object> parameters = new HashMap<>();
        for (StepParameter param : params) {
            parameters.put(param.getName(), param.getValue());
        }
        return parameters;
    }
}
