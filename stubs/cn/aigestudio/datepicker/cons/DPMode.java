// Stand-in for the AigeStudio DatePicker's pick modes (cn.aigestudio.datepicker.cons.DPMode), which no registry
// serves. The stand-in picker knows the single-date mode alone.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
